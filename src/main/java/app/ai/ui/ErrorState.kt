/*
 * UI state that wraps a single AiError; equality compares only that error.
 */
package app.ai.ui

import app.ai.model.AiError

data class ErrorState(val error: AiError) : UiState()
