package io.sentry.config

import app.tasks.model.Task
import app.tasks.model.atDate

/** The app's own shrunk helper (its name is kept): a task as it stands on a day, that is [atDate]. */
object a_2 {
    @JvmStatic
    fun C(task: Task, day: String): Task = task.atDate(day)
}
