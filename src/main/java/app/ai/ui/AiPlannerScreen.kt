/*
 * Collects four view-model flows as Compose state and turns every user action into a view-model
 * event. It does this either directly or through PlannerCallbackAdapter, ValueCallback and
 * SwitchingComposable with a code number. Camera and gallery results come back through
 * activity-result launchers: the camera starts when the dialog becomes LaunchCameraWithUri, and
 * its result travels with that URI. A scope sheet's answer is sent back as AcceptAll, or as
 * AcceptChange for the suggestion remembered in asking when its Accept was pressed. Editing a card
 * saves it as the pending task before it is handed to onEdit.
 */
package app.ai.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.ai.data.PromptExample
import app.ai.model.AiTask
import app.editor.ValueCallback
import app.style.PromptColors
import app.tasks.model.RecurrenceScope
import permission.PermissionChoice
import permission.PermissionOption

/** A sheet answer's kind as the recurrence scope it stands for (SheetAction: 0 all, 2 only this, 3 this and following). */
private fun scopeOf(kind: Any?): RecurrenceScope = when (kind) {
    2 -> RecurrenceScope.OnlyThis
    3 -> RecurrenceScope.ThisAndFollowing
    else -> RecurrenceScope.All
}

/** The sheets that ask an accepted suggestion for its recurrence scope. */
private val scopeSheets = setOf(RecurrenceDialog.Edit, RecurrenceDialog.Archive, RecurrenceDialog.Delete)

/**
 * The AI planner screen: [PromptListContent] over the view model's state, and the scope sheets the
 * view model asks for; above them example prompts (while the field is empty) and the choice of
 * sharing prompts. [onNewTask] opens the editor on a new task, [onEdit] on a suggestion that was
 * saved as the pending task.
 */
@Composable
fun AiPlannerScreen(viewModel: AiPlannerViewModel, onNewTask: () -> Unit, onEdit: (AiTask) -> Unit) {
    // collectAsState turns each flow into Compose state, so a change in any of them recomposes the
    // screen.
    val state by viewModel.uiStateFlow.collectAsState()
    val input by viewModel.inputFlow.collectAsState()
    val dialog by viewModel.dialogStateFlow.collectAsState()
    val settings by viewModel.settingsState.collectAsState()
    // One holder is shared by the confirm and retry callbacks and by PromptListContent, so all of
    // them read and write the same permission value.
    val permissionState = remember { mutableStateOf<Any?>(false) }
    val send: (Any) -> Any = { viewModel.onEvent(it) }
    // The prompt field writes here; each change goes to the view model as PromptChanged.
    val promptState = remember {
        // The prompt holds no text of its own. The getter reads the view model's prompt and the
        // setter only sends an event, so the field shows whatever the view model holds after
        // handling it.
        object : MutableState<String> {
            override var value: String
                get() = viewModel.inputFlow.value.prompt
                set(text) {
                    PlannerCallbackAdapter(5) { viewModel.onEvent(it!!) }(text)
                }
            override fun component1() = value
            override fun component2(): (String) -> Unit = { value = it }
        }
    }
    // Only a granted permission sends CaptureImageRequested; a refusal does nothing.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) viewModel.onEvent(CaptureImageRequested)
    }
    // The view model answers a capture request with the file the camera writes to.
    val cameraTarget = remember { mutableStateOf<Any?>(null) }
    // taken says whether the camera wrote the picture. The sheet is dismissed first, then the
    // result goes out together with cameraTarget's URI.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        viewModel.onEvent(DismissModalSheet)
        ValueCallback(send, cameraTarget, 1)(taken)
    }
    // Keyed on dialog, so it runs again each time the view model shows a new dialog. The URI is
    // stored before launch so that the result callback can find it.
    LaunchedEffect(dialog) {
        (dialog as? LaunchCameraWithUri)?.let { cameraTarget.value = it.imageUri; camera.launch(it.imageUri) }
    }
    // GetContent gives null when nothing is picked, and then nothing is sent.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.onEvent(ImagePicked(uri))
    }
    // The suggestion whose Accept asked for a scope: the sheet's answer goes to it.
    val asking = remember { mutableStateOf<AiTask?>(null) }
    // Builds the list's content, which is handed to LazyColumn at the bottom of the screen.
    val content = PromptListContent(
        state = state,
        density = 1f,
        isExpanded = true,
        colors = PromptColors(MaterialTheme.colorScheme.secondaryContainer),
        headerState = PromptHeaderState(stringResource(R.string.ai_planner_info), "Say what your day holds; accept the tasks it suggests."),
        onEvent = {
            // An Accept made while a scope sheet is open did not open it.
            if (it is AcceptChange && dialog !in scopeSheets) asking.value = it.aiTask
            viewModel.onEvent(it)
        },
        onConfirm = { ValueCallback(send, permissionState, 2)(input.prompt) },
        onCancel = { viewModel.onEvent(ResetPlannerState) },
        inputState = input,
        isVisible = true,
        onSelect = {},
        isLoading = input.isProcessing,
        permissionState = permissionState,
        elevation = 0f,
        cameraPermission = cameraPermission,
        promptState = promptState,
        onCardAction = { action, item, _, _ ->
            val suggestion = (item as PendingTaskOutcome).task.info
            if (action == "edit") {
                // Saved first because the editor that onEdit opens loads the pending task from
                // PendingAiTaskRepository.
                viewModel.onEvent(SavePendingAiTask(suggestion.task))
                onEdit(suggestion)
            } else {
                // "deselect": the card is no longer the selected one
                viewModel.onEvent(ToggleOptionVisibility(false, null))
            }
        },
        onRetry = { ValueCallback(send, permissionState, 2)(input.prompt) },
        onClose = { viewModel.onEvent(TaskSelectionCleared) },
    )
    // null means there is no sheet to answer. While asking is still null, a scope sheet's answer
    // is dropped.
    val onAnswer: ((Any?) -> Any?)? = when (dialog) {
        is ShowUpdateAllTasksDialog -> { kind -> viewModel.onEvent(AcceptAll(scopeOf(kind))) }
        in scopeSheets ->
            { kind -> asking.value?.let { viewModel.onEvent(AcceptChange(it, scopeOf(kind))) } }
        else -> null
    }
    Column {
        Row {
            TextButton(onClick = onNewTask) { Text("New task") }
            // The label shows whether the input already has an image.
            TextButton(onClick = { gallery.launch("image/*") }) { Text(if (input.selectedImageUri == null) "Add photo" else "Photo added") }
        }
        // Examples appear only while the prompt is empty, so typing hides them.
        if (input.prompt.isEmpty()) {
            val examples = listOf(
                PromptExample(stringResource(R.string.example_day_title), stringResource(R.string.example_day_prompt)),
                PromptExample(stringResource(R.string.example_errands_title), stringResource(R.string.example_errands_prompt)),
            )
            Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Try:")
                // A tap sends the whole example through the adapter, not only its prompt text.
                examples.forEach { example ->
                    TextButton(onClick = { PlannerCallbackAdapter(2) { viewModel.onEvent(it!!) }(example) }) { Text(example.title) }
                }
            }
        }
        Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Only an Allow answer counts as shared; an unset answer or any other choice reads as
            // not shared.
            val shared = settings.sharePermission == PermissionOption(PermissionChoice.Allow)
            Text(if (shared) "Prompts shared" else "Prompts not shared")
            // One button per PermissionChoice entry, each sending that choice wrapped in a
            // PermissionOption.
            PermissionChoice.entries.forEach { choice ->
                TextButton(onClick = { PlannerCallbackAdapter(1) { viewModel.onEvent(it!!) }(PermissionOption(choice)) }) { Text(choice.name) }
            }
        }
        (dialog as? ShowUpdateAllTasksDialog)?.let { Text("Repeating tasks that change: ${it.numberOfTasks}", Modifier.padding(start = 16.dp)) }
        // The sheet gets onAnswer for the user's answer and DismissModalSheet for closing it.
        if (onAnswer != null) SwitchingComposable(onAnswer, { viewModel.onEvent(DismissModalSheet) }, 3)(null)
        LazyColumn(content = content)
    }
}
