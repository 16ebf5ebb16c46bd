package app.model

/** The planner events' names for the stored task and the recurrence scope answer. */
typealias TaskTimestamp = app.tasks.model.Task
typealias DialogAnswer = app.tasks.model.RecurrenceScope
