package app.ai.ui

import app.ai.SuggestionStatus
import app.ai.task.AiTaskEvent
import app.ai.task.TaskProgressEvent
import app.ai.task.TaskStatus
import app.ai.task.TaskStatusEvent
import app.ai.ui.outcome.TaskTimeInfo
import app.ai.ui.outcome.TaskTimeRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.joda.time.format.ISODateTimeFormat

/**
 * Collects the task‐generation event stream, mapping each event into a chat item
 * and updating the UI state flow.
 *
 * @property viewModel The AiPlannerViewModel instance.
 * @param context Not used by the collector.
 * @property prompt The prompt of a newly loaded state.
 * @property shareEnabled The energy-level flag of a newly loaded state.
 */
class AiTaskStateCollector(
    private val viewModel: AiPlannerViewModel,
    context: CoroutineScope,
    private val prompt: String,
    private val shareEnabled: Boolean
) : FlowCollector<AiTaskEvent> {

    /**
     * Emits each [AiTaskEvent] to the collector, mapping it to a chat item
     * and updating [viewModel._uiState] accordingly.
     *
     * @param value The AI task event to process.
     */
    override suspend fun emit(value: AiTaskEvent) {
        // Map the event into a ChatItem
        val chat = when (value) {
            is TaskStatusEvent -> when (value.info.result.status) {
                // This when is used as a value, so it must cover every TaskStatus. A new status
                // will not compile until it is mapped here. A PENDING status becomes a plain user
                // message, not a PendingTaskOutcome, so it never triggers auto-selection below.
                TaskStatus.PENDING -> UserMessageItem(
                    message = value.info.result.message,
                    id = value.info.id
                )

                TaskStatus.CANCELLED -> CancelledOutcome(
                    message = value.info.result.message,
                    id = value.info.id
                )

                TaskStatus.FAILED -> ErrorChatItem(
                    message = value.info.result.message,
                    id = value.info.id
                )
            }

            is TaskProgressEvent -> {
                // The mapping is done before _uiState.update because update may run its lambda more
                // than once when another writer changes the state at the same time. Keeping the
                // parsing and formatting out here means it runs only once per event.
                val provider = viewModel.dateTimeProvider
                val task = value.task
                val start = task.start
                val parser = ISODateTimeFormat.localDateOptionalTimeParser()
                // A blank time has no range
                val startRange = if (!start.dateTime.isBlank()) {
                    val from = parser.parseDateTime(start.dateTime)
                    val to = from.plusMinutes(start.duration)
                    TaskTimeRange(
                        start.duration,
                        provider.formatMedium(from),
                        provider.formatDateTime(from, 0),
                        provider.formatMedium(to),
                        provider.formatDateTime(to, 0)
                    )
                } else {
                    null
                }
                val end = task.end
                // Unlike start, end is nullable. A null end and a blank end both leave endRange
                // null.
                val endRange = if (end != null && !end.dateTime.isBlank()) {
                    val from = parser.parseDateTime(end.dateTime)
                    val to = from.plusMinutes(end.duration)
                    TaskTimeRange(
                        end.duration,
                        provider.formatMedium(from),
                        provider.formatDateTime(from, 0),
                        provider.formatMedium(to),
                        provider.formatDateTime(to, 0)
                    )
                } else {
                    null
                }
                PendingTaskOutcome(
                    id = value.id,
                    task = TaskTimeInfo(
                        info = task,
                        start = startRange,
                        end = endRange
                    )
                )
            }
        }

        // Update the UI state based on the current state
        viewModel._uiState.update { old ->
            when (old) {
                is LoadedState -> {
                    // Auto-select the first pending task if none selected
                    val newSelectedId =
                        if (old.selectedTaskId == null &&
                            chat is PendingTaskOutcome &&
                            chat.task.info.status == SuggestionStatus.PENDING
                        ) {
                            chat.id
                        } else {
                            old.selectedTaskId
                        }
                    // The new item goes at the end, so aiResponses keeps the order the events
                    // arrived in. An existing selection is never replaced.
                    old.copy(
                        selectedTaskId = newSelectedId,
                        aiResponses = old.aiResponses + chat
                    )
                }

                is LoadingState -> {
                    // A loading state is replaced outright. The new list holds only this item, and
                    // a selection is made only if the item is a pending outcome.
                    val newSelectedId =
                        if (chat is PendingTaskOutcome && chat.task.info.status == SuggestionStatus.PENDING) {
                            chat.id
                        } else {
                            null
                        }
                    LoadedState(
                        true,
                        prompt = prompt,
                        selectedTaskId = newSelectedId,
                        isFirstSubmission = false,
                        aiResponses = listOf(chat),
                        isEnergyLevelEnabled = shareEnabled
                    )
                }

                is ErrorState -> {
                    // An error state is discarded the same way, so nothing from it is kept. prompt
                    // and shareEnabled are used only when building a fresh LoadedState. A
                    // LoadedState that already exists keeps its own prompt.
                    val newSelectedId =
                        if (chat is PendingTaskOutcome && chat.task.info.status == SuggestionStatus.PENDING) {
                            chat.id
                        } else {
                            null
                        }
                    LoadedState(
                        true,
                        selectedTaskId = newSelectedId,
                        isFirstSubmission = false,
                        prompt = prompt,
                        aiResponses = listOf(chat),
                        isEnergyLevelEnabled = shareEnabled
                    )
                }
            }
        }
    }
}
