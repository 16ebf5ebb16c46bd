package app.tasks.model

// Other names the planner's first-commit lines use for members of the domain model.

/** The task's day key ("yyyy-MM-dd"). */
val Task.date: String get() = day

/** The occurrence's day key ("yyyy-MM-dd"). */
val TaskOccurrence.date: String get() = day

val Task.reminders get() = alerts

fun Task.forStorage(): Task = prepareForSave()

fun TaskOccurrence.forStorage(): TaskOccurrence = prepareForSave()

/** A deleted subtask is hidden. */
val Subtask.isHidden: Boolean get() = isDeleted
