/*
 * A Suggestion keeps its own id beside the AiTask. A Message wraps an AiMessage whose
 * MessageContent gives the text and its kind: info, reasoning or error.
 */
package app.ai

import app.ai.model.AiTask

/**
 * The stored form of a planner answer entry: a suggestion or a message.
 */
sealed class PlannerChatEntry {
    data class Suggestion(val id: String, val suggestion: AiTask) : PlannerChatEntry()

    data class Message(val message: AiMessage) : PlannerChatEntry()
}

enum class MessageKind { INFO, REASONING, ERROR }

data class MessageContent(val text: String, val kind: MessageKind)

data class AiMessage(val id: String, val content: MessageContent, val text: String)
