// Stand-in for the AI planning server: it reads the prompt itself and answers with the tasks the
// text names (title, a time, a duration, a day) and the changes it asks of the user's stored tasks
// (update, delete, archive), or with a failure when it finds neither. No canned answers: every
// result is computed from the prompt and the stored tasks it is given.
package stubs

import app.tasks.model.Task
import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * Holds no state except feedback, and plan reads only its arguments, so the same prompt, day and
 * tasks always give the same answer.
 */
object AiPlanningServer {

    /** One planned task: [time] is null for an all-day task. */
    data class PlannedTask(val title: String, val day: LocalDate, val time: LocalTime?, val durationMinutes: Int)

    enum class ChangeKind { UPDATE, DELETE, ARCHIVE }

    /**
     * A change to the stored [task]. [day] is the occurrence of a recurring task it applies to (null
     * for a single task); an update moves the task to [newDay] and/or [newTime] (null: unchanged).
     */
    data class PlannedChange(
        val kind: ChangeKind,
        val task: Task,
        val day: LocalDate?,
        val newDay: LocalDate? = null,
        val newTime: LocalTime? = null,
    )

    sealed class Answer {
        data class Tasks(val message: String, val tasks: List<PlannedTask>, val changes: List<PlannedChange> = emptyList()) : Answer()
        data class Failure(val message: String) : Answer()
    }

    /** Ratings received, newest last. */
    val feedback = mutableListOf<Pair<String, Boolean>>()

    /**
     * Weekday names in Joda order: index + 1 equals dayOfWeek, with Monday 1 and Sunday 7.
     */
    private val days = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
    /**
     * Cuts a prompt into parts, one per task, at newlines, semicolons, a full stop followed by
     * space, and at "and", "then" or "and then" with an optional comma before them; "and then" is
     * listed before "then" and "and", so ", and then" is cut as one separator.
     */
    private val separators = Regex("""\n|;|\.\s+|,?\s+and then\s+|,?\s+then\s+|,?\s+and\s+""")
    /**
     * Hours and minutes are told apart by the unit's first letter, and the amount may be decimal;
     * a leading "for" is part of the match, so it leaves the title too.
     */
    private val durationRegex = Regex("""(?:\bfor\s+)?\b(\d+(?:\.\d+)?)\s*(minutes?|mins?|m|hours?|hrs?|h)\b""", RegexOption.IGNORE_CASE)
    /**
     * Two forms: one or two digits with optional minutes and am or pm (groups 1 to 3), or 24-hour
     * H:MM (groups 4 and 5); a leading "at" or "from" is consumed with the time.
     */
    private val timeRegex = Regex("""(?:\b(?:at|from)\s+)?\b(\d{1,2})(?::(\d{2}))?\s*(am|pm)\b|(?:\b(?:at|from)\s+)?\b(\d{1,2}):(\d{2})\b""", RegexOption.IGNORE_CASE)
    private val dateRegex = Regex("""(?:\bon\s+)?\b(\d{4})-(\d{2})-(\d{2})\b""")
    /**
     * Consumes a leading "on", "next" or "this", so that word leaves the title along with the day.
     */
    private val dayRegex = Regex("""(?:\b(?:on|next|this)\s+)?\b(today|tomorrow|${days.joinToString("|")})\b""", RegexOption.IGNORE_CASE)
    private val removeWords = Regex("""\b(?:delete|remove|cancel)\b""", RegexOption.IGNORE_CASE)
    private val archiveWords = Regex("""\b(?:archive|done)\b""", RegexOption.IGNORE_CASE)
    private val moveWords = Regex("""\b(?:move|change)\b""", RegexOption.IGNORE_CASE)
    private val toWord = Regex("""\bto\b""", RegexOption.IGNORE_CASE)

    /**
     * Each part of the prompt that names one of the [stored] tasks with a word of change becomes a
     * change to it (one per task); every other part that names a task becomes a new task.
     */
    fun plan(prompt: String, today: LocalDate, hasImage: Boolean, stored: List<Task> = emptyList()): Answer {
        if (prompt.isBlank()) {
            return Answer.Failure(if (hasImage) "I can't read tasks from an image alone: describe them in words." else "The prompt is empty.")
        }
        val tasks = mutableListOf<PlannedTask>()
        val changes = mutableListOf<PlannedChange>()
        // Each part is first tried as a change to a stored task; only a part that changes nothing
        // is parsed as a new task.
        for (part in prompt.split(separators)) {
            val change = change(part, today, stored)
            if (change == null) {
                parse(part, today)?.let { tasks += it }
            } else if (changes.none { it.task.id == change.task.id }) {
                changes += change
            }
        }
        if (tasks.isEmpty() && changes.isEmpty()) {
            return Answer.Failure("I found no task in \"${prompt.trim()}\".")
        }
        // Zero counts are left out and plurals are added: 2 tasks and 1 change give "2 tasks and 1
        // change".
        val counts = listOf(tasks.size to "task", changes.size to "change").filter { it.first > 0 }
            .joinToString(" and ") { (n, word) -> "$n $word" + if (n == 1) "" else "s" }
        return Answer.Tasks("I planned $counts.", tasks, changes)
    }

    fun feedback(prompt: String, isHelpful: Boolean) {
        feedback += prompt to isHelpful
    }

    /**
     * The change [part] asks of the stored task whose title it names (the longest such title):
     * delete, remove or cancel deletes it, archive or done archives it, move or change … to … gives
     * it the time and/or day after the last "to". A day named otherwise picks the occurrence of a
     * recurring task (today when none is named). Null when no stored task or no change is named.
     */
    private fun change(part: String, today: LocalDate, stored: List<Task>): PlannedChange? {
        // Runs of whitespace collapse to one space, so a title still matches across line breaks or
        // double spaces.
        val words = part.replace(Regex("""\s+"""), " ")
        // Longest titles are tried first, so "Gym class" wins over "Gym" when both appear.
        val (task, named) = stored.sortedByDescending { it.title.length }.firstNotNullOfOrNull { task ->
            val title = task.title.replace(Regex("""\s+"""), " ").trim()
            // An empty title would match anywhere, so it is skipped.
            if (title.isEmpty()) return@firstNotNullOfOrNull null
            // The lookarounds make the title stand alone: "Gym" does not match inside
            // "Gymnastics".
            Regex("""(?<!\w)${Regex.escape(title)}(?!\w)""", RegexOption.IGNORE_CASE).find(words)?.let { task to it }
        } ?: return null
        // Change words are looked for only outside the title, so a task titled "Move boxes" is not
        // moved by its own name.
        val rest = words.removeRange(named.range)
        // A single task gets null; a recurring task gets the day the text names, or today.
        fun occurrence(text: String) = if (task.isRecurring()) dayIn(text, today)?.first ?: today else null
        // The checks run in this order, so a part with both a delete word and an archive word
        // deletes.
        return when {
            removeWords.containsMatchIn(rest) -> PlannedChange(ChangeKind.DELETE, task, occurrence(rest))
            archiveWords.containsMatchIn(rest) -> PlannedChange(ChangeKind.ARCHIVE, task, occurrence(rest))
            moveWords.containsMatchIn(rest) -> {
                // A move without "to", or one whose target names neither a time nor a day, is no
                // change.
                val to = toWord.findAll(rest).lastOrNull() ?: return null
                val target = rest.substring(to.range.last + 1)
                val newTime = timeRegex.find(target)?.let { timeOf(it) }
                val newDay = dayIn(target, today)?.first
                if (newTime == null && newDay == null) return null
                // The occurrence is read only before the "to": for a recurring Gym, "move Gym from
                // monday to 7pm" moves Monday's occurrence to 19:00 and leaves its day unchanged.
                PlannedChange(ChangeKind.UPDATE, task, occurrence(rest.substring(0, to.range.first)), newDay, newTime)
            }
            else -> null
        }
    }

    private fun timeOf(match: MatchResult): LocalTime {
        val g = match.groupValues
        return if (g[3].isNotEmpty()) {
            // The hour wraps at 12 before pm adds 12: 12am is 0:00, 12pm is 12:00 and 7pm is
            // 19:00.
            val hour = g[1].toInt() % 12 + if (g[3].equals("pm", ignoreCase = true)) 12 else 0
            LocalTime(hour, g[2].ifEmpty { "0" }.toInt())
        } else {
            LocalTime(g[4].toInt() % 24, g[5].toInt() % 60)
        }
    }

    /** The day [text] names (a date, today, tomorrow or a weekday) and where it stands in the text. */
    private fun dayIn(text: String, today: LocalDate): Pair<LocalDate, IntRange>? {
        // An ISO date wins over a day name whenever both appear.
        dateRegex.find(text)?.let { date ->
            val g = date.groupValues
            return LocalDate(g[1].toInt(), g[2].toInt(), g[3].toInt()) to date.range
        }
        return dayRegex.find(text)?.let {
            // A weekday gives its next occurrence, counting today: on a Wednesday (3), friday is
            // (5 - 3 + 7) % 7 = 2 days ahead, and wednesday is today.
            val day = when (val name = it.groupValues[1].lowercase()) {
                "today" -> today
                "tomorrow" -> today.plusDays(1)
                else -> today.plusDays((days.indexOf(name) + 1 - today.dayOfWeek + 7) % 7)
            }
            day to it.range
        }
    }

    private fun parse(part: String, today: LocalDate): PlannedTask? {
        var text = part
        // This is the duration used when the part names none.
        var minutes = 30
        durationRegex.find(text)?.let {
            val amount = it.groupValues[1].toDouble()
            // 1.5 hours gives 90 minutes and 45 min gives 45; fractions of a minute are cut off.
            minutes = if (it.groupValues[2].startsWith("h", ignoreCase = true)) (amount * 60).toInt() else amount.toInt()
            // Each matched phrase is removed before the next search, so later searches and the
            // title see only what is left.
            text = text.removeRange(it.range)
        }
        var time: LocalTime? = null
        timeRegex.find(text)?.let {
            time = timeOf(it)
            text = text.removeRange(it.range)
        }
        var day = today
        dayIn(text, today)?.let { (named, range) ->
            day = named
            text = text.removeRange(range)
        }
        // For example, "please add call mom tomorrow at 5pm for 15 min" is left as "please add
        // call mom" once the duration, time and day are cut out; dropping the filler words then
        // gives "Call mom", at 17:00 tomorrow for 15 minutes.
        val title = text.replace(Regex("""\s+"""), " ").trim(' ', ',', '.', '!', '?', '-')
            .replace(Regex("""^(?:(?:please|add|plan|schedule|i need to|i have to|i want to)\s+)+""", RegexOption.IGNORE_CASE), "")
            .replace(Regex("""\s+(?:at|on|for|from)$""", RegexOption.IGNORE_CASE), "")
        // A part with no letter, such as "10 min" alone, gives no task.
        if (title.isBlank() || title.none { it.isLetter() }) return null
        return PlannedTask(title.replaceFirstChar { it.uppercase() }, day, time, minutes)
    }
}
