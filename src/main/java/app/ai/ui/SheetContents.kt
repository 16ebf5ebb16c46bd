/*
 * Sheet bodies for accepting suggestions and for choosing the scope of a change to a recurring
 * task. Every choice button is a SheetAction, which hands its kind number to the caller's onAction
 * and then closes the sheet; all three sheets share one layout.
 */
package app.ai.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A sheet button: hands its kind to onAction (0 all, 2 only this, 3 this and following), then closes the sheet. */
internal class SheetAction(
    private val onAction: (Any?) -> Any?,
    private val onDismiss: () -> Unit,
    private val kind: Int,
) : () -> Unit {
    /**
     * onAction runs before onDismiss, so the choice is handed over while the sheet is still open.
     * An onAction that throws leaves the sheet open.
     */
    override fun invoke() {
        onAction(kind)
        onDismiss()
    }
}

/**
 * Lays out the title, then the choices in the order given, with Cancel last. Cancel only calls
 * onDismiss, so onAction never runs for it.
 */
@Composable
private fun SheetContent(title: String, onDismiss: () -> Unit, vararg choices: Pair<String, () -> Unit>) {
    Column(Modifier.padding(16.dp)) {
        Text(title)
        Row {
            choices.forEach { (label, onClick) -> TextButton(onClick = onClick) { Text(label) } }
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    }
}

/** Accept every suggestion. */
@Composable
internal fun ActionSheetContent(onAction: (Any?) -> Any?, onDismiss: () -> Unit) =
    SheetContent("Accept all suggestions?", onDismiss, "Accept all" to SheetAction(onAction, onDismiss, 0))

/** Pick the scope of a change to a recurring task. */
@Composable
internal fun ChoiceSheetContent(onAction: (Any?) -> Any?, onDismiss: () -> Unit) = SheetContent(
    "Change which tasks?", onDismiss,
    "Only this" to SheetAction(onAction, onDismiss, 2),
    "This and following" to SheetAction(onAction, onDismiss, 3),
    "All" to SheetAction(onAction, onDismiss, 0),
)

/** Confirm the change. */
@Composable
internal fun ConfirmSheetContent(onAction: (Any?) -> Any?, onDismiss: () -> Unit) =
    SheetContent("Are you sure?", onDismiss, "Confirm" to SheetAction(onAction, onDismiss, 0))
