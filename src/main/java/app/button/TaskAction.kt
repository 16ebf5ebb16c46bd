package app.button

/** What the editor's main button does in the current state. */
enum class TaskAction { Start, Empty, CreateTask, CopyTask, UpdateTask, AddTask }
