package app.ai.model

/**
 * Why a planner request failed.
 */
data class AiError(val message: String)
