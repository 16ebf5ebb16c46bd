package D

import androidx.compose.runtime.Composable

/** A composable callback drawing one value into the given modifier. */
fun interface P_2 {
    @Composable
    fun e(value: Int, modifier: Any?)
}
