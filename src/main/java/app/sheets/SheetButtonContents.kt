/*
 * Composable slot lambdas for three sheet buttons, created once as values so callers pass the same
 * instances on every recomposition.
 */
package app.sheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Labels of the scope sheet's three buttons. */
object SheetButtonContents {
    val topButton: @Composable RowScope.() -> Unit = { Text("Only this") }
    val middleButton: @Composable RowScope.() -> Unit = { Text("This and following") }
    val bottomButton: @Composable RowScope.() -> Unit = { Text("Cancel") }
}
