package aiplanner

/**
 * The user's rating of one planner answer, sent back to the AI service.
 */
data class AiResponseFeedback(val prompt: String, val isHelpful: Boolean)
