/*
 * confirm and dismiss run their callback on every call, keeping no state between calls.
 */
package app.dialog

/** The two answers of a dialog: confirming runs [onConfirm], dismissing runs [onDismiss]. */
class DialogActions(private val onConfirm: () -> Unit, private val onDismiss: () -> Unit) {
    fun confirm() = onConfirm()

    fun dismiss() = onDismiss()
}
