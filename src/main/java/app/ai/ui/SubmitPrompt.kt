package app.ai.ui

/**
 * Field event pairing the prompt text with the permission dialog state value.
 */
data class SubmitPrompt(
    val prompt: String,
    val permissionDialogState: androidx.compose.runtime.MutableState<*>,
    ) : FieldEvent()
