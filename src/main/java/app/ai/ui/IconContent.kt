/*
 * A fun interface, so a composable lambda can be passed wherever one is expected.
 */
package app.ai.ui

import androidx.compose.runtime.Composable

/** A composable callback drawing one value into the given modifier. */
fun interface IconContent {
    @Composable
    fun Content(value: Int, modifier: Any?)
}
