package app.ai

enum class SuggestionStatus { PENDING, ACCEPTED }
