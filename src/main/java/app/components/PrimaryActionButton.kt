/*
 * A Material button with a fixed label; the caller supplies the click handler and the modifier
 * that sizes and places it.
 */
package app.components

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The sheet's main button, labelled "Apply to all". */
@Composable
fun PrimaryActionButton(modifier: Modifier, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier) { Text("Apply to all") }
}
