/*
 * AiManager emits a TaskStatusEvent with a fresh id and the service's message, and a
 * TaskProgressEvent whose id is its task's own id.
 */
package app.ai.task

import app.ai.model.AiTask

/**
 * What the AI service sends while it answers a prompt: status messages and suggested tasks.
 */
sealed interface AiTaskEvent

enum class TaskStatus { PENDING, CANCELLED, FAILED }

data class TaskResult(val status: TaskStatus, val message: String)

data class TaskStatusInfo(val id: String, val result: TaskResult)

data class TaskStatusEvent(val info: TaskStatusInfo) : AiTaskEvent

data class TaskProgressEvent(val id: String, val task: AiTask) : AiTaskEvent
