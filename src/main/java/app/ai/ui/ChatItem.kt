/*
 * Every item is keyed by id through the abstract member, and the message items put their text
 * before the id. AiPlannerScreen casts a card's item to PendingTaskOutcome and reads task.info to
 * reach the suggestion.
 */
package app.ai.ui

import app.ai.ui.outcome.TaskTimeInfo

/**
 * One entry of the planner's answer list.
 */
sealed class ChatItem {
    abstract val id: String
}

/** Stands in for the answer while the request runs. */
data class LoadingChatItem(override val id: String) : ChatItem()

/** A suggested task with its formatted times. */
data class PendingTaskOutcome(override val id: String, val task: TaskTimeInfo) : ChatItem()

data class UserMessageItem(val message: String, override val id: String) : ChatItem()

data class CancelledOutcome(val message: String, override val id: String) : ChatItem()

data class ErrorChatItem(val message: String, override val id: String) : ChatItem()
