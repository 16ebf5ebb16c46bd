// Stand-in for the AI planning server: it reads the prompt itself and answers with the tasks the
// text names (title, a time, a duration, a day), or with a failure when it finds none. No canned
// answers: every result is computed from the prompt.
package stubs

import org.joda.time.LocalDate
import org.joda.time.LocalTime

object AiPlanningServer {

    /** One planned task: [time] is null for an all-day task. */
    data class PlannedTask(val title: String, val day: LocalDate, val time: LocalTime?, val durationMinutes: Int)

    sealed class Answer {
        data class Tasks(val message: String, val tasks: List<PlannedTask>) : Answer()
        data class Failure(val message: String) : Answer()
    }

    /** Ratings received, newest last. */
    val feedback = mutableListOf<Pair<String, Boolean>>()

    private val days = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
    private val separators = Regex("""\n|;|\.\s+|,?\s+and then\s+|,?\s+then\s+|,?\s+and\s+""")
    private val durationRegex = Regex("""(?:\bfor\s+)?\b(\d+(?:\.\d+)?)\s*(minutes?|mins?|m|hours?|hrs?|h)\b""", RegexOption.IGNORE_CASE)
    private val timeRegex = Regex("""(?:\b(?:at|from)\s+)?\b(\d{1,2})(?::(\d{2}))?\s*(am|pm)\b|(?:\b(?:at|from)\s+)?\b(\d{1,2}):(\d{2})\b""", RegexOption.IGNORE_CASE)
    private val dateRegex = Regex("""(?:\bon\s+)?\b(\d{4})-(\d{2})-(\d{2})\b""")
    private val dayRegex = Regex("""(?:\b(?:on|next|this)\s+)?\b(today|tomorrow|${days.joinToString("|")})\b""", RegexOption.IGNORE_CASE)

    fun plan(prompt: String, today: LocalDate, hasImage: Boolean): Answer {
        if (prompt.isBlank()) {
            return Answer.Failure(if (hasImage) "I can't read tasks from an image alone: describe them in words." else "The prompt is empty.")
        }
        val tasks = prompt.split(separators).mapNotNull { parse(it, today) }
        if (tasks.isEmpty()) {
            return Answer.Failure("I found no task in \"${prompt.trim()}\".")
        }
        return Answer.Tasks("I planned ${tasks.size} task" + (if (tasks.size == 1) "" else "s") + ".", tasks)
    }

    fun feedback(prompt: String, isHelpful: Boolean) {
        feedback += prompt to isHelpful
    }

    private fun parse(part: String, today: LocalDate): PlannedTask? {
        var text = part
        var minutes = 30
        durationRegex.find(text)?.let {
            val amount = it.groupValues[1].toDouble()
            minutes = if (it.groupValues[2].startsWith("h", ignoreCase = true)) (amount * 60).toInt() else amount.toInt()
            text = text.removeRange(it.range)
        }
        var time: LocalTime? = null
        timeRegex.find(text)?.let {
            val g = it.groupValues
            time = if (g[3].isNotEmpty()) {
                val hour = g[1].toInt() % 12 + if (g[3].equals("pm", ignoreCase = true)) 12 else 0
                LocalTime(hour, g[2].ifEmpty { "0" }.toInt())
            } else {
                LocalTime(g[4].toInt() % 24, g[5].toInt() % 60)
            }
            text = text.removeRange(it.range)
        }
        var day = today
        val date = dateRegex.find(text)
        if (date != null) {
            day = LocalDate(date.groupValues[1].toInt(), date.groupValues[2].toInt(), date.groupValues[3].toInt())
            text = text.removeRange(date.range)
        } else {
            dayRegex.find(text)?.let {
                val name = it.groupValues[1].lowercase()
                day = when (name) {
                    "today" -> today
                    "tomorrow" -> today.plusDays(1)
                    else -> today.plusDays((days.indexOf(name) + 1 - today.dayOfWeek + 7) % 7)
                }
                text = text.removeRange(it.range)
            }
        }
        val title = text.replace(Regex("""\s+"""), " ").trim(' ', ',', '.', '!', '?', '-')
            .replace(Regex("""^(?:(?:please|add|plan|schedule|i need to|i have to|i want to)\s+)+""", RegexOption.IGNORE_CASE), "")
            .replace(Regex("""\s+(?:at|on|for|from)$""", RegexOption.IGNORE_CASE), "")
        if (title.isBlank() || title.none { it.isLetter() }) return null
        return PlannedTask(title.replaceFirstChar { it.uppercase() }, day, time, minutes)
    }
}
