package app.ai

/** What accepting a suggestion does to the stored tasks. */
enum class SuggestionAction { CREATE, UPDATE, DELETE }
