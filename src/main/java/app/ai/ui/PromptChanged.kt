/*
 * Field event holding the new prompt text; equality compares that string.
 */
package app.ai.ui

data class PromptChanged(val prompt: String) : FieldEvent()
