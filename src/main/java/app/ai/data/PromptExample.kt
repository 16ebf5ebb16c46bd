package app.ai.data

/**
 * A sample prompt the user can pick to fill the input.
 */
data class PromptExample(val title: String, val prompt: String)
