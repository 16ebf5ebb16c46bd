package app.editor

import app.lists.ItemKeyFunction

class LazyTaskListContent(
    val uiState: EditorUiState,
    val isCompact: Boolean,
    val parentContent: (Any?) -> Unit,
    val onEvent: EditorViewModel,
    val expandedState: d0.e0_2,
    val dragState: Ea.C_2,
    val listState: u0.h,
    val titleState: d0.e0_2,
    val noteState: d0.e0_2,
    val sections: List<*>,
    val selectionState: d0.e0_2,
    val sortState: d0.e0_2,
    val sortOrder: J5.U_2,
    val filterState: d0.e0_2,
    val summaryState: d0.e0_2,
) : (B.y_2) -> Unit {
    /**
     * Items are added in call order, which is the on-screen order. listStart is always first and
     * listEnd always last, whatever the state.
     */
    override fun invoke(scope: B.y_2) {
        B.y_2.c(scope, EditorListSingletons.listStart)
        // Read once, so every type check and item below sees the same state.
        val localUiState = uiState
        B.y_2.c(scope, l0.c_2(-1284071572, StateItemContent(localUiState, 0), true))
        B.y_2.c(
            scope,
            l0.c_2(1268671883, EditorHeaderContent(localUiState, isCompact, parentContent, onEvent, 3), true),
        )
        // One row is built per date. Key and content type both come from dateRows, so rows keep
        // their identity when the list changes.
        if (localUiState is DatesState) {
            val dateRows = localUiState.dates
            val keyFunction = ItemKeyFunction(7)
            val count = dateRows.size
            val key = ItemKeySelector(0, keyFunction, dateRows)
            val contentType = ItemContentTypeSelector(0, dateRows)
            val itemContent = l0.c_2(802480018, DateRowItemContent(dateRows, isCompact, onEvent, 0), true)
            (scope as B.j_2).r(count, key, contentType, itemContent)
        }
        // States that are neither DatesState nor EditingState render only the leading items and
        // listEnd.
        if (localUiState is EditingState) {
            val editorOptions = localUiState.editorTask.isTimeless
            // A timeless task gets an EditorRowContent row instead of the TimeSectionContent item.
            // Only this first slot changes. The second time section below is added either way.
            if (editorOptions) {
                B.y_2.c(
                    scope,
                    l0.c_2(2091410102, EditorRowContent(localUiState, isCompact, onEvent, 7), true),
                )
            } else {
                B.y_2.c(
                    scope,
                    l0.c_2(
                        343881229,
                        TimeSectionContent(
                            localUiState,
                            isCompact,
                            expandedState,
                            onEvent,
                            dragState,
                            listState,
                            titleState,
                        ),
                        true,
                    ),
                )
            }
            B.y_2.c(
                scope,
                l0.c_2(
                    1667562033,
                    TimeSectionContent(
                        localUiState,
                        isCompact,
                        onEvent,
                        expandedState,
                        dragState,
                        listState,
                        titleState,
                    ),
                    true,
                ),
            )
            // These items run in a fixed sequence. Inserting or removing one shifts every item
            // below it.
            B.y_2.c(
                scope,
                l0.c_2(
                    -437446054,
                    ExpandableSectionContent(localUiState, expandedState, isCompact, onEvent, 1),
                    true,
                ),
            )
            B.y_2.c(
                scope,
                l0.c_2(
                    -1267095047,
                    NotesSectionContent(localUiState, isCompact, dragState, listState, noteState),
                    true,
                ),
            )
            B.y_2.c(
                scope,
                l0.c_2(
                    -2096744040,
                    EditorHeaderContent(localUiState, sections, isCompact, onEvent, 0),
                    true,
                ),
            )
            B.y_2.c(
                scope,
                l0.c_2(1368574263, SummaryRowContent(0, localUiState, isCompact), true),
            )
            // EditorRowContent is added several times. The instances differ only in their last
            // argument (7, 0, 2, 5, 6), so those numbers must stay distinct per row.
            B.y_2.c(
                scope,
                l0.c_2(538925270, EditorRowContent(localUiState, isCompact, onEvent, 0), true),
            )
            // scheduleDivider sits between the rows above and the selection, sort and filter
            // sections below. Moving the divider changes that grouping.
            B.y_2.c(scope, EditorListSingletons.scheduleDivider)
            B.y_2.c(
                scope,
                l0.c_2(
                    -1120372716,
                    SelectionSectionContent(isCompact, localUiState, onEvent, dragState, listState, selectionState),
                    true,
                ),
            )
            B.y_2.c(
                scope,
                l0.c_2(
                    -1950021709,
                    SortSectionContent(localUiState, isCompact, dragState, listState, sortState, sortOrder, 1),
                    true,
                ),
            )
            B.y_2.c(
                scope,
                l0.c_2(1515296594, EditorRowContent(localUiState, isCompact, onEvent, 2), true),
            )
            B.y_2.c(
                scope,
                l0.c_2(512691288, EditorRowContent(localUiState, isCompact, onEvent, 5), true),
            )
            B.y_2.c(
                scope,
                l0.c_2(-316957705, SortOrderContent(localUiState, sortOrder, isCompact, 0), true),
            )
            B.y_2.c(
                scope,
                l0.c_2(
                    -1146606698,
                    FilterSectionContent(
                        localUiState,
                        isCompact,
                        onEvent,
                        dragState,
                        listState,
                        filterState,
                        summaryState,
                        sortOrder,
                        1,
                    ),
                    true,
                ),
            )
            // detailsDivider separates the filter section from the final EditorRowContent row.
            B.y_2.c(scope, EditorListSingletons.detailsDivider)
            B.y_2.c(
                scope,
                l0.c_2(1489062612, EditorRowContent(localUiState, isCompact, onEvent, 6), true),
            )
        }
        B.y_2.c(scope, EditorListSingletons.listEnd)
    }
}
