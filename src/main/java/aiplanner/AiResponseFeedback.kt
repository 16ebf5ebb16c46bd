package aiplanner

/**
 * The user's rating of one planner answer, sent back to the AI service.
 */
data class AiResponseFeedback(val prompt: String, val isHelpful: Boolean)

/** The planner controls' name for an example prompt, [app.ai.data.PromptExample]. */
typealias PromptExample = app.ai.data.PromptExample
