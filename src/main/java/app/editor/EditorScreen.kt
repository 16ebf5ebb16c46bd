/*
 * Draws the task editor from the view model. It collects uiState and the current effect, shows the
 * sheet the effect asks for above the row list, and turns sheet answers into EditorIntents sent
 * through onEvent. A Close effect hands its goToDay to onClose, the answer sheet maps its button
 * kind to a RecurrenceScope, and the warning sheet confirms the update. The navigator is provided
 * as LocalNavigator around the list, so the rows inside can read it without being passed it.
 */
package app.editor

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalFocusManager
import app.ai.ui.ChoiceSheetContent
import app.ai.ui.ConfirmSheetContent
import app.tasks.model.RecurrenceScope
import navigation.Navigator

/**
 * The task editor screen: [LazyTaskListContent] over the view model's state, the scope and warning
 * sheets its effects ask for; [navigator] opens the routes its rows name, [onClose] gets the day to go to once the task is saved.
 */
@Composable
fun EditorScreen(viewModel: EditorViewModel, navigator: Navigator, onClose: (String) -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val effect by viewModel.effect.collectAsState()
    val scope = rememberCoroutineScope()
    val focus = LocalFocusManager.current
    // Seven holders, remembered so they keep their values across recompositions. Each one is
    // handed to exactly one parameter of LazyTaskListContent.
    val states = remember { List(7) { mutableStateOf<Any?>(null) } }
    Column {
        when (val shown = effect) {
            is EditorEffect.Close -> LaunchedEffect(shown) { onClose(shown.goToDay) }
            EditorEffect.ShowAnswerDialog -> {
                // A sheet button answers and then dismisses; dismissing without an answer is Cancel.
                var answered = false
                ChoiceSheetContent(
                    { kind ->
                        answered = true
                        // Kind 2 gives OnlyThis and kind 3 gives ThisAndFollowing; any other kind,
                        // such as 1, gives All.
                        val answer = when (kind) {
                            2 -> RecurrenceScope.OnlyThis
                            3 -> RecurrenceScope.ThisAndFollowing
                            else -> RecurrenceScope.All
                        }
                        viewModel.onEvent(EditorIntent.AnswerSelected(answer))
                    },
                    { if (!answered) viewModel.onEvent(EditorIntent.AnswerSelected(RecurrenceScope.Cancel)) },
                )
            }
            // Confirming sends ConfirmUpdate; the dismiss callback is empty, so closing this sheet
            // sends no intent at all.
            EditorEffect.ShowRecurringWarning -> ConfirmSheetContent({ viewModel.onEvent(EditorIntent.ConfirmUpdate) }, {})
            else -> Unit
        }
        // Rows such as the header's Symbol and Sound buttons read LocalNavigator.current, so they
        // reach this navigator only when composed inside this provider.
        CompositionLocalProvider(LocalNavigator provides navigator) {
            LazyColumn(
                content = LazyTaskListContent(
                    state, false, {}, viewModel, states[0], scope, focus, states[1], states[2], emptyList<Any>(),
                    states[3], states[4], null, states[5], states[6],
                ),
            )
        }
    }
}
