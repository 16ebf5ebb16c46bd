/*
 * Field event pairing the prompt text with a MutableState of any type.
 */
package app.ai.ui

data class SubmitPrompt(
    val permissionDialogState: androidx.compose.runtime.MutableState<*>,
    val prompt: String,
    ) : FieldEvent()
