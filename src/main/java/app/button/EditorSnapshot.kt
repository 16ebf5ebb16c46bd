package app.button

/** What the editor's main button does in the current state. */
enum class EditorSnapshot { Start, Empty, CreateTask, CopyTask, UpdateTask, AddTask }
