/*
 * Keeps editable note text in Compose state seeded from initialText.
 */
package app.editor

import androidx.compose.runtime.mutableStateOf

data class NotesViewEntity(val initialText: String = "") {
    val _notesState = mutableStateOf(initialText)
    val text: String get() = _notesState.value
}
