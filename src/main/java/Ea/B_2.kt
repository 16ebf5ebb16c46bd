package Ea

import kotlin.coroutines.AbstractCoroutineContextElement

data class B_2(
    val n: String,
) : AbstractCoroutineContextElement(o) {

    /**
     * Every instance passes this one o to a_2.
     */
    companion object {
        @JvmField
        val o = z_2()
    }

    /**
     * For n = "sync" this gives "CoroutineName(sync)".
     */
    override fun toString(): String {
        return "CoroutineName($n)"
    }
}
