/*
 * Field event carrying one PromptExample; equality compares only that example.
 */
package app.ai.ui

import app.ai.data.PromptExample

data class PrefillExample(
    val example: PromptExample,
) : FieldEvent()
