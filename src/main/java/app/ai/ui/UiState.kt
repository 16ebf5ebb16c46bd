/*
 * Sealed, so a when over UiState can cover every state without an else branch.
 */
package app.ai.ui

/**
 * The planner screen's state: before any prompt ([LoadingState]), a prompt and its answers
 * ([LoadedState]), or a failed request ([ErrorState]).
 */
sealed class UiState : ScreenEvent()

object LoadingState : UiState()
