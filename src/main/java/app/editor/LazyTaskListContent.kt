/*
 * Fills the editor's lazy list. A leading item and a header built from the ui state come first.
 * Then the list gets either one row per task suggestion or a fixed run of editor sections,
 * depending on the state's subtype, and an end item always closes it. Each section is a composable
 * lambda that wraps a content object, and the object gets only the shared mutable states, view
 * model, coroutine scope and focus manager it needs. The order of itemOf calls in invoke is the
 * order of the items in the list.
 */
package app.editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusManager
import app.lists.ItemKeyFunction
import kotlinx.coroutines.CoroutineScope

/**
 * Gets all of its state from its caller and keeps none of its own; the MutableState fields are
 * only passed on to the section contents.
 */
class LazyTaskListContent(
    val uiState: EditorUiState,
    val isCompact: Boolean,
    val parentContent: (Any?) -> Unit,
    val viewModel: EditorViewModel,
    val expandedState: MutableState<*>,
    val coroutineScope: CoroutineScope,
    val focusManager: FocusManager,
    val titleState: MutableState<*>,
    val noteState: MutableState<*>,
    val sections: List<*>,
    val selectionState: MutableState<*>,
    val sortState: MutableState<*>,
    val sortOrder: Any?,
    val filterState: MutableState<*>,
    val summaryState: MutableState<*>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        itemOf(scope, EditorListSingletons.listStart)
        // Read once into a local, so the type checks below and every captured content object use
        // this one reference.
        val localUiState = uiState
        // The first argument of composableLambdaInstance is the lambda's key, and each call site
        // here uses its own.
        itemOf(scope, composableLambdaInstance(-1284071572, true, StateItemContent(localUiState, 0)))
        itemOf(
            scope,
            composableLambdaInstance(1268671883, true, EditorHeaderContent(localUiState, isCompact, parentContent, viewModel, 3)),
        )
        // One row is built per suggestion. Key and content type both come from suggestions, so rows keep
        // their identity when the list changes.
        if (localUiState is EditorUiState.Empty) {
            val suggestions = localUiState.taskSuggestions
            val keyFunction = ItemKeyFunction(7)
            // An empty suggestion list adds no rows, but the items around it are still added.
            val count = suggestions.size
            // The key and the content type both index into the same list that count came from, so
            // every index from 0 until count is valid for them.
            val key = ItemKeySelector(0, keyFunction, suggestions)
            val contentType = ListGetAction(0, suggestions)
            val itemContent = composableLambdaInstance(802480018, true, ItemContentLambda(suggestions, isCompact, viewModel, 0))
            scope.items(count, key, contentType, composable<@Composable LazyItemScope.(Int) -> Unit>(itemContent))
        }
        // States that are neither EditorUiState.Empty nor EditorUiState.EditTask render only the leading items and
        // listEnd.
        if (localUiState is EditorUiState.EditTask) {
            // Either branch adds exactly one item in this slot. All-day tasks get an
            // EditorRowContent variant. Timed tasks get a TimeSectionContent that also takes the
            // expanded state, coroutine scope, focus manager and title state.
            val isAllDay = localUiState.task.isAllDay
            if (isAllDay) {
                itemOf(
                    scope,
                    composableLambdaInstance(2091410102, true, EditorRowContent(localUiState, isCompact, viewModel, 7)),
                )
            } else {
                itemOf(
                    scope,
                    composableLambdaInstance(
                        343881229,
                        true,
                        TimeSectionContent(
                            localUiState,
                            isCompact,
                            expandedState,
                            viewModel,
                            coroutineScope,
                            focusManager,
                            titleState,
                        ),
                    ),
                )
            }
            // A second TimeSectionContent is added for every EditTask, all-day or not, with its
            // arguments in a different order from the call above.
            itemOf(
                scope,
                composableLambdaInstance(
                    1667562033,
                    true,
                    TimeSectionContent(
                        localUiState,
                        isCompact,
                        viewModel,
                        expandedState,
                        coroutineScope,
                        focusManager,
                        titleState,
                    ),
                ),
            )
            // Shares expandedState with the time sections above, so they all see the same value.
            itemOf(
                scope,
                composableLambdaInstance(
                    -437446054,
                    true,
                    ExpandableSectionContent(localUiState, expandedState, isCompact, viewModel, 1),
                ),
            )
            // noteState is handed only to the notes section.
            itemOf(
                scope,
                composableLambdaInstance(
                    -1267095047,
                    true,
                    NotesSectionContent(localUiState, isCompact, coroutineScope, focusManager, noteState),
                ),
            )
            // EditorHeaderContent appears a second time, now with the sections list where the
            // first call passed parentContent.
            itemOf(
                scope,
                composableLambdaInstance(
                    -2096744040,
                    true,
                    EditorHeaderContent(localUiState, sections, isCompact, viewModel, 0),
                ),
            )
            itemOf(
                scope,
                composableLambdaInstance(1368574263, true, SummaryRowContent(0, localUiState, isCompact)),
            )
            // EditorRowContent is built at five call sites in this branch (trailing numbers 7, 0,
            // 2, 5 and 6), each time with the same state, compact flag and view model.
            itemOf(
                scope,
                composableLambdaInstance(538925270, true, EditorRowContent(localUiState, isCompact, viewModel, 0)),
            )
            // The dividers are shared EditorListSingletons values and carry no data from the
            // state.
            itemOf(scope, EditorListSingletons.scheduleDivider)
            // selectionState is handed only to this section.
            itemOf(
                scope,
                composableLambdaInstance(
                    -1120372716,
                    true,
                    SelectionSectionContent(isCompact, localUiState, viewModel, coroutineScope, focusManager, selectionState),
                ),
            )
            // sortOrder is passed unchanged to three sections: this one, SortOrderContent and
            // FilterSectionContent.
            itemOf(
                scope,
                composableLambdaInstance(
                    -1950021709,
                    true,
                    SortSectionContent(localUiState, isCompact, coroutineScope, focusManager, sortState, sortOrder, 1),
                ),
            )
            itemOf(
                scope,
                composableLambdaInstance(1515296594, true, EditorRowContent(localUiState, isCompact, viewModel, 2)),
            )
            itemOf(
                scope,
                composableLambdaInstance(512691288, true, EditorRowContent(localUiState, isCompact, viewModel, 5)),
            )
            itemOf(
                scope,
                composableLambdaInstance(-316957705, true, SortOrderContent(localUiState, sortOrder, isCompact, 0)),
            )
            // The only section that gets both filterState and summaryState.
            itemOf(
                scope,
                composableLambdaInstance(
                    -1146606698,
                    true,
                    FilterSectionContent(
                        localUiState,
                        isCompact,
                        viewModel,
                        coroutineScope,
                        focusManager,
                        filterState,
                        summaryState,
                        sortOrder,
                        1,
                    ),
                ),
            )
            itemOf(scope, EditorListSingletons.detailsDivider)
            itemOf(
                scope,
                composableLambdaInstance(1489062612, true, EditorRowContent(localUiState, isCompact, viewModel, 6)),
            )
        }
        // Added for every state, so the list always starts with listStart and ends with listEnd.
        itemOf(scope, EditorListSingletons.listEnd)
    }
}

/** Adds to [scope] one item whose content is [content], a composable lambda of a LazyItemScope. */
private fun itemOf(scope: LazyListScope, content: Any) = scope.item(content = composable<@Composable LazyItemScope.() -> Unit>(content))
