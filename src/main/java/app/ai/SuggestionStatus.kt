package app.ai

/** The status of an AI suggestion in the planner. */
enum class SuggestionStatus { PENDING, ACCEPTED }
