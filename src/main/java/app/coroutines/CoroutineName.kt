/*
 * Names a coroutine through its context. Since all instances share one Key, adding a CoroutineName
 * to a context replaces any earlier one.
 */
package app.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement

data class CoroutineName(
    val name: String,
) : AbstractCoroutineContextElement(Key) {

    /**
     * Every instance passes this one Key to AbstractCoroutineContextElement.
     */
    companion object {
        @JvmField
        val Key = CoroutineNameKey()
    }

    /**
     * For name = "sync" this gives "CoroutineName(sync)".
     */
    override fun toString(): String {
        return "CoroutineName($name)"
    }
}
