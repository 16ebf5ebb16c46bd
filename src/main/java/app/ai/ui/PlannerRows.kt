/*
 * Draws the planner screen from UiState. The header and the prompt read the screen state, the
 * footer reads InputViewUiState, and each ChatItem of a LoadedState becomes one row chosen by its
 * type. Nothing here changes the view model: clicks leave as ScreenEvents through onEvent or
 * through the caller's callbacks. The only state written here is the MutableState behind the
 * prompt field.
 */
package app.ai.ui

import aiplanner.AiResponseFeedback
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.ai.SuggestionAction
import app.ai.SuggestionStatus
import app.style.PromptColors
import app.tasks.model.RecurrenceScope

/** The header's texts. */
data class PromptHeaderState(val title: String, val info: String)

/** The planner's title and what it does; a "New plan" button once there is an answer. */
@Composable
internal fun PromptHeader(
    state: UiState,
    density: Float,
    isExpanded: Boolean,
    colors: PromptColors,
    headerState: PromptHeaderState,
    onEvent: (ScreenEvent) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(painterResource(R.drawable.ic_ai_planner), null, Modifier.size(24.dp))
            // weight(1f) gives the title the remaining width, which pushes the New plan button to
            // the end of the row.
            Text(headerState.title, Modifier.weight(1f).padding(start = 8.dp), style = MaterialTheme.typography.titleLarge)
            // Shown in LoadedState and ErrorState but not in LoadingState, the state before any
            // prompt. Clicking it calls onCancel.
            if (state !is LoadingState) TextButton(onClick = onCancel) { Text("New plan") }
        }
        // The info card takes colors.container as its colour; its content comes from details,
        // given the info text.
        Card(Modifier.fillMaxWidth().padding(top = 8.dp), colors = CardDefaults.cardColors(colors.container), content = details(headerState.info))
    }
}

/** The prompt that was sent. */
@Composable
internal fun PromptBody(state: UiState, inputState: InputViewUiState, isVisible: Boolean, onSelect: (ChatItem) -> Unit) {
    // LoadingState, ErrorState and an empty prompt draw nothing.
    if (state is LoadedState && state.prompt.isNotEmpty()) {
        Text(state.prompt, Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.bodyLarge)
    }
}

/** The prompt field and the Plan button; a progress bar while the answer comes. */
@Composable
internal fun PromptFooter(
    inputState: InputViewUiState,
    isLoading: Boolean,
    isExpanded: Boolean,
    isVisible: Boolean,
    permissionState: MutableState<*>,
    elevation: Float,
    onSelect: (ChatItem) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    cameraPermission: ManagedActivityResultLauncher<String, Boolean>,
    onEvent: (ScreenEvent) -> Unit,
    promptState: MutableState<*>,
) {
    // promptState arrives as MutableState<*>; the unchecked cast lets the field write its String
    // edits into it.
    @Suppress("UNCHECKED_CAST")
    val text = promptState as MutableState<String>
    Column(Modifier.padding(16.dp)) {
        // The field shows inputState.prompt while edits go to promptState. Typed text therefore
        // appears only once the caller passes an inputState built with the new prompt.
        OutlinedTextField(
            value = inputState.prompt,
            onValueChange = { text.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("What do you want to plan?") },
        )
        // The offline note only informs; it does not disable Plan.
        if (!inputState.hasNetworkConnection) Text("You are offline", color = MaterialTheme.colorScheme.error)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Plan is enabled only when no answer is loading and the prompt has a non-blank
            // character, so a prompt of two spaces keeps it disabled. A click calls onConfirm.
            Button(onClick = onConfirm, enabled = !isLoading && inputState.prompt.isNotBlank(), content = suggestButtonContent("Plan"))
            // This only asks for the camera permission; what happens next depends on the
            // launcher's result callback.
            TextButton(onClick = { cameraPermission.launch(android.Manifest.permission.CAMERA) }) { Text("Camera") }
        }
        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = 8.dp))
    }
}

/** Why the request failed. */
@Composable
internal fun ErrorBanner(errorState: ErrorState) {
    Text(errorState.error.message, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
}

/**
 * One answer entry: a suggested task with its times, Deselect (on the selected one), Close (clears
 * the pending task, [onClose]), Accept and Edit; a message, an error with Retry, or the progress
 * line. [onCardAction] gets ("deselect" or "edit", the item).
 */
@Composable
internal fun ChatRow(
    item: ChatItem,
    items: List<ChatItem>,
    state: LoadedState,
    onEvent: (ScreenEvent) -> Unit,
    onCardAction: (Any?, Any?, Any?, Any?) -> Unit,
    onRetry: (ChatItem) -> Unit,
    onClose: () -> Unit,
) {
    val modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
    // One branch per ChatItem kind. CancelledOutcome draws nothing, so cancelled entries take no
    // space in the list.
    when (item) {
        is LoadingChatItem -> Row(modifier, verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            Text("Planning…", Modifier.padding(start = 8.dp))
        }
        is UserMessageItem -> Text(item.message, modifier)
        is ErrorChatItem -> Row(modifier, verticalAlignment = Alignment.CenterVertically) {
            Text(item.message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
            TextButton(onClick = { onRetry(item) }) { Text("Retry") }
        }
        is CancelledOutcome -> Unit
        is PendingTaskOutcome -> {
            val suggestion = item.task.info
            // The card counts as selected when its id equals selectedTaskId. A selected card gets
            // a 2 dp border instead of 1 dp.
            val selected = state.selectedTaskId == item.id
            OutlinedCard(modifier, border = BorderStroke(if (selected) 2.dp else 1.dp, MaterialTheme.colorScheme.outline)) {
                Column(Modifier.padding(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Archiving is a DELETE suggestion whose task is marked archived.
                        val action = if (suggestion.action == SuggestionAction.DELETE && suggestion.task.isArchived) "ARCHIVE" else suggestion.action
                        // A DELETE on a task titled Gym shows "DELETE: Gym", or "ARCHIVE: Gym"
                        // when the task is archived. Other actions show as the action's own text.
                        Text("$action: ${suggestion.task.title}", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                        // Deselect and Close appear only while the suggestion is pending. Deselect
                        // appears only on the selected card and sends ("deselect", item, null,
                        // null).
                        if (suggestion.status == SuggestionStatus.PENDING) {
                            if (selected) TextButton(onClick = { onCardAction("deselect", item, null, null) }, content = ignoreText("Deselect"))
                            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, "Close") }
                        }
                    }
                    // An all-day suggestion has no range: its day is shown.
                    item.task.start?.let { Text("${it.startDate} ${it.startTime} – ${it.endTime}") } ?: Text("${suggestion.task.day} all day")
                    // end, when present, is shown as the earlier time, prefixed "was". Both lines
                    // use the start date with the start and end times, so a range ending the next
                    // day shows only its start date.
                    item.task.end?.let { Text("was ${it.startDate} ${it.startTime} – ${it.endTime}") }
                    if (suggestion.status == SuggestionStatus.PENDING) {
                        Row {
                            // Accept sends AcceptChange for this suggestion with null as its
                            // second value; Edit sends ("edit", item, null, null).
                            Button(onClick = { onEvent(AcceptChange(suggestion, null)) }, content = suggestButtonContent("Accept"))
                            TextButton(onClick = { onCardAction("edit", item, null, null) }) { Text("Edit") }
                        }
                    } else {
                        // Any status other than PENDING is labelled Accepted. The label shows at
                        // once, since visible is always true.
                        AnimatedVisibility(true, content = completedOutcomeLabel("Accepted"))
                    }
                }
            }
        }
    }
}

/** "Accept all" while suggestions wait; once the answer is in, whether it helped. */
@Composable
internal fun ItemsFooter(loadedState: LoadedState, onEvent: (ScreenEvent) -> Unit) {
    // Counts only suggestion cards that are still pending; messages, errors and the loading row
    // are ignored.
    val pending = loadedState.aiResponses.count { it is PendingTaskOutcome && it.task.info.status == SuggestionStatus.PENDING }
    // Accept all appears only for two or more pending suggestions; a single one is accepted from
    // its own card.
    if (pending > 1) {
        Button(onClick = { onEvent(AcceptAll(null)) }, modifier = Modifier.padding(16.dp)) { Text("Accept all ($pending)") }
    }
    // The feedback buttons wait until the answer has finished loading.
    if (!loadedState.isLoading) {
        // A new adapter is built on each recomposition. Whatever it is called with is cast to
        // ScreenEvent and passed to onEvent.
        val rate = PlannerCallbackAdapter(3) { onEvent(it as ScreenEvent) }
        Row(Modifier.padding(horizontal = 16.dp)) {
            // Both buttons send the current prompt, with true for Helpful and false for Not
            // helpful.
            TextButton(onClick = { rate(AiResponseFeedback(loadedState.prompt, true)) }) { Text("Helpful") }
            TextButton(onClick = { rate(AiResponseFeedback(loadedState.prompt, false)) }) { Text("Not helpful") }
        }
    }
}

/** Accept every pending suggestion, with the recurrence scope once it was asked for. */
data class AcceptAll(val scope: RecurrenceScope?) : ScreenEvent()
