package app.util

import android.util.Log
import app.category.CustomCategory
import app.editor.color.TaskColor
import io.sentry.hints.i_2

/** The colour of the last custom category chosen, or the default colour when there is none. */
fun parseCategory(id: String?): TaskColor = if (id.isNullOrEmpty()) TaskColor("default") else CustomCategory(id)

/** An editor fault that is not fatal: it goes to the log. */
fun i_2.report(error: Throwable) {
    Log.e("Editor", error.message, error)
}
