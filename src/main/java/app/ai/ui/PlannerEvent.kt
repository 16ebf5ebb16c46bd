/*
 * Screen events the planner UI sends: picked or captured images, the AI answer's arrival,
 * completion and feedback, task actions and resets.
 */
package app.ai.ui

import aiplanner.AiResponseFeedback
import android.net.Uri
import app.ai.SuggestionStatus
import app.tasks.model.Task

/**
 * Events of the planner screen that [PlannerEventHandler] carries out.
 */
abstract class PlannerEvent : ScreenEvent()

/**
 * An object carries no data, so every send of it is the same instance.
 */
object CaptureImageRequested : PlannerEvent()

data class ImagePicked(val uri: Uri) : PlannerEvent()

data class ImageCaptured(val uri: Uri) : PlannerEvent()

/** Reschedules the reminders of the task. */
data class ScheduleSyncRequested(val request: Task) : PlannerEvent()

object AiResponseCompleted : PlannerEvent()

data class AiResponseReceived(val response: AiResponseFeedback) : PlannerEvent()

/** Opens the timeline at the task on the given day. */
data class TaskPlanRequested(val request: Task, val day: String) : PlannerEvent()

object ResetPlannerState : PlannerEvent()

/**
 * Carries whether this is the first submission, and the prompt, which may be null.
 */
data class ToggleOptionVisibility(val isFirstSubmission: Boolean, val prompt: String?) : PlannerEvent()

object TaskSelectionCleared : PlannerEvent()

/** Marks the suggestion with the status and carries the day to show. */
data class DayTimelineRequested(val day: String, val status: SuggestionStatus, val taskId: String) : PlannerEvent()

/**
 * A ScreenEvent but not a PlannerEvent, so code that matches on PlannerEvent does not receive it.
 */
object DismissModalSheet : ScreenEvent()
