/*
 * Keeps seven untyped slots that each constructor or factory fills with different collaborators,
 * and every method casts those slots to the types its role needs. Built by the first constructor,
 * it answers a PostgREST request definition with the stored method, schema, body, empty headers
 * and two preference strings. In the annotation role, the visit callbacks gather named constant
 * values into the `source` map, and visitEnd turns them into an annotation descriptor that it
 * appends to the `tags` list. forEditor gives the mapping role: it builds editor view entities
 * from new input, suggestions or stored tasks, turns them back into Task, and decides whether a
 * recurring edit needs a scope answer. forAccount gives sign-out, account deletion and clearing of
 * device data.
 */
package app.editor

import stubs.accounts.AccountService
import alarms.AlarmScheduler
import android.content.Context
import android.os.Build
import androidx.work.Configuration
import androidx.work.impl.WorkDatabase
import androidx.work.impl.foreground.ForegroundProcessor
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import stubs.auth.AuthManager
import app.R
import app.premium.PremiumSubscriptionManager
import app.category.CustomCategory
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptorImpl
import app.shared.parseDay
import concurrency.Parallel
import kotlin.reflect.jvm.internal.impl.resolve.constants.KClassValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.EnumValue
import kotlin.reflect.jvm.internal.impl.SpecialJvmAnnotations
import app.time.DateTimeProvider
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import app.model.TaskIconData
import entities.CustomWeekStart
import app.tasks.model.TaskOccurrence
import app.model.TaskDay
import entities.DefaultWeekStart
import metadata.EntityMetadata
import app.model.TaskType
import entities.RegionalWeekStart
import app.model.RecurringType
import app.tasks.model.Subtask
import app.tasks.model.SubtaskOccurrence
import app.tasks.model.Task
import app.model.WeekDay
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import ids.IdGenerator
import impl.WeekDays
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonElement
import labels.IntensityText
import levels.Intensity
import app.editor.energy.EnergyLevel
import loader.Loader
import app.data.TaskDataSource
import locales.Locales
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor
import app.status.EditorStatus
import model.ArrayElementCollector
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import notifications.Notifier
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import app.editorui.SelectedDuration
import app.settings.SettingKeys
import app.settings.SettingsRepository
import io.github.jan.supabase.postgrest.query.Returning
import app.editor.color.TaskColor
import app.editorui.AlertItem
import request.RequestDefinition
import res.StringResolver
import app.timeoptions.TimeRangeOption
import tags.TagRepository
import app.suggestion.Suggestion
import text.PlainText
import text.ResourceText
import text.UiText
import util.TimeUtils
import visitors.NestedAnnotationVisitor
import zones.ZoneHelper

/**
 * Which cast in a method succeeds depends on how the instance was filled, so a method may only be
 * called on an instance built for its role. Otherwise the cast throws, or it throws on a slot that
 * is still null.
 */
class TaskRepository : RequestDefinition, AnnotationArgumentVisitor {
    /**
     * Holds Returning in the request role, Configuration in the work constructor, DateTimeProvider
     * in the editor and account roles, and the Loader that visit, visitArray and visitAnnotation
     * cast.
     */
    @JvmField
    var formatter: Any? = null

    /**
     * Holds the URL parameter map, the TaskExecutor, SuggestionCalculator or TaskDataSource
     * depending on the role. In the annotation role it is the name-to-constant map that the visit
     * callbacks fill and visitEnd reads.
     */
    @JvmField
    var source: Any? = null

    /**
     * Holds the JSON body, the ForegroundProcessor, PremiumSubscriptionManager or AuthManager
     * depending on the role. visitEnd casts it to the Loader it asks about repeatable containers.
     */
    @JvmField
    var access: Any? = null

    /**
     * Holds the schema string, WorkDatabase, StringResolver or AccountService depending on the
     * role. visitEnd casts it to the ClassDescriptor whose default type becomes the annotation's
     * type.
     */
    @JvmField
    var resources: Any? = null

    /**
     * Holds the HttpMethod, WorkSpec or SettingsRepository depending on the role. visitEnd casts
     * it to the ClassId of the annotation being read.
     */
    @JvmField
    var settings: Any? = null

    /**
     * Holds Headers, the work tag list, TagRepository or AlarmScheduler depending on the role. In
     * the annotation role it is the mutable list that visitEnd appends finished descriptors to.
     */
    @JvmField
    var tags: Any? = null

    /**
     * Holds the preference list, the application context, ZoneHelper or Notifier depending on the
     * role. visitEnd casts it to the SourceElement attached to each descriptor.
     */
    @JvmField
    var support: Any? = null

    constructor(
        returning: Returning,
        urlParameters: LinkedHashMap<*, *>,
        body: JsonElement,
        schema: String,
        method: HttpMethod,
    ) {
        formatter = returning
        source = urlParameters
        access = body
        resources = schema
        settings = method
        // Headers are always empty for a request built this way, so headers() returns
        // Headers.Empty.
        tags = Headers.Empty
        // This gives exactly two preferences, "return=" followed by returning.identifier and then
        // "count=exact", in this order.
        support = buildList {
            // The identifier of the Returning value is appended as is, with nothing in between, to
            // make the first preference.
            add("return=" + returning.identifier)
            add("count=exact")
        }
    }

    constructor(
        context: Context,
        configuration: Configuration,
        workTaskExecutor: TaskExecutor,
        foregroundHandler: ForegroundProcessor,
        workDatabase: WorkDatabase,
        workSpec: WorkSpec,
        tags: ArrayList<*>,
    ) {
        formatter = configuration
        source = workTaskExecutor
        access = foregroundHandler
        resources = workDatabase
        settings = workSpec
        this.tags = tags
        // Only the application context of the given context is stored, not the context object
        // itself.
        support = context.applicationContext
    }

    /**
     * All seven slots start null. forEditor and forAccount fill them with apply, and any method
     * called before its slots are set fails at its first cast.
     */
    constructor()

    companion object {
        /** The editor mapper role: the fields its methods cast. */
        @JvmStatic
        fun forEditor(
            dateTimeProvider: DateTimeProvider, suggestionCalculator: SuggestionCalculator, premium: PremiumSubscriptionManager,
            strings: StringResolver, settingsStore: SettingsRepository, tagRepository: TagRepository, zoneHelper: ZoneHelper,
        ): TaskRepository = TaskRepository().apply {
            // These seven assignments decide which casts the editor methods can make, for example
            // createNewTask reading `access` as PremiumSubscriptionManager and `source` as
            // SuggestionCalculator.
            formatter = dateTimeProvider
            source = suggestionCalculator
            access = premium
            resources = strings
            settings = settingsStore
            tags = tagRepository
            support = zoneHelper
        }

        /** The account role: sign out, delete the account, clear what the device keeps of it. */
        @JvmStatic
        fun forAccount(
            dateTimeProvider: DateTimeProvider, taskDataSource: TaskDataSource, authManager: AuthManager, accountService: AccountService,
            settingsStore: SettingsRepository, alarmScheduler: AlarmScheduler, notifier: Notifier,
        ): TaskRepository = TaskRepository().apply {
            // The same slots now carry the account collaborators: clearDeviceData reads `source`,
            // `tags`, `support` and `settings`, while deleteAccount and signOut read `access` and
            // `resources`.
            formatter = dateTimeProvider
            source = taskDataSource
            access = authManager
            resources = accountService
            settings = settingsStore
            tags = alarmScheduler
            support = notifier
        }

        @JvmStatic
        suspend fun createTaskDayEntries(
            taskRepository: TaskRepository,
            day: String,
            list: List<Task>,
        ): List<TaskOccurrence> {
            // An empty task list gives an empty result without any calls.
            val result = ArrayList<TaskOccurrence>()
            // This builds one TaskOccurrence per item, each with its own new id and the same day.
            Parallel.forEachConcurrently(list) { item ->
                result.add(taskRepository.createTaskViewDayEntry(item, day))
            }
            return result
        }

        @JvmStatic
        fun toSubtasks(bundle: EditorTaskViewEntity): ArrayList<Subtask> =
            bundle.subtasks.mapTo(ArrayList<Subtask>(bundle.subtasks.size)) { subtask ->
                Subtask(
                    subtask.id, bundle.id, subtask.text, subtask.position,
                    subtask.createdAt, subtask.completedAt, subtask.updatedAt, false,
                )
            }
    }

    suspend fun clearDeviceData(): Result<Boolean> {
        // This role needs DateTimeProvider in `formatter`, TaskDataSource in `source`,
        // AlarmScheduler in `tags`, Notifier in `support` and SettingsRepository in `settings`.
        val dateFormatter = formatter as DateTimeProvider
        return try {
            // From API level 34 on, the scheduler cancels every alarm at once. Below that, each
            // alarm is cancelled by task id, so the tasks have to be read first.
            if (Build.VERSION.SDK_INT >= 34) {
                (tags as AlarmScheduler).cancelAll()
            } else {
                // Only today's and tomorrow's tasks can still have pending alarms
                val tasks = (source as TaskDataSource).tasksForDates(
                    listOf(
                        TimeUtils.dayKey(dateFormatter.now(null)),
                        TimeUtils.dayKey(dateFormatter.now(null).plusDays(1)),
                    )
                ).first()
                // Alarms are cancelled before reset runs, because the task ids are read from the
                // data source that reset clears next.
                for (task in tasks) {
                    (tags as AlarmScheduler).cancel(task.id)
                }
            }
            (source as TaskDataSource).reset()
            (support as Notifier).cancelAll()
            (settings as SettingsRepository).remove(SettingKeys.REMINDER_STATE)
            Result.success(true)
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    suspend fun deleteAccount(): Result<Boolean> =
        try {
            val user = (access as AuthManager).currentUser()
            // Without a signed-in user nothing is deleted, and the result is still success(true).
            if (user != null) {
                (resources as AccountService).deleteAccount(user.userId)
            }
            Result.success(true)
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun signOut(): Result<Boolean> {
        val authManager = access as AuthManager
        return try {
            // Signing out is skipped when no user is signed in. Either way the result is
            // success(true) unless a call throws.
            if (authManager.currentUser() != null) {
                authManager.signOut()
            }
            Result.success(true)
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * Each slot holds a day offset and a time. The end is the start plus duration minutes with its own
     * offset, so the two sides of a slot are formatted with separate offsets.
     */
    fun buildTimeRanges(duration: Int, list: List<Pair<Int, LocalTime>>): ArrayList<TimeRangeOption> =
        list.mapTo(ArrayList<TimeRangeOption>(list.size)) { start ->
            val end = TimeUtils.plusMinutes(start, duration)
            // The formatter is cast again for each slot. An empty slot list gives an empty
            // ArrayList.
            val dateFormatter = formatter as DateTimeProvider
            val startText = dateFormatter.formatTime(start.second, start.first)
            val endText = dateFormatter.formatTime(end.second, end.first)
            // The option carries the start time and offset, the end time and offset, both texts
            // and the duration, in that order.
            TimeRangeOption(start.second, start.first, end.second, end.first, startText, endText, duration)
        }

    suspend fun addTaskIfAllowedAsync(task: EditorTaskViewEntity): EditorTaskViewEntity {
        val tagRepository = tags as TagRepository
        // Timed tasks get the repository's default tags and all-day tasks get its anytime tags.
        val list = if (!task.isAllDay) tagRepository.defaultTags() else tagRepository.anytimeTags()
        // The premium flag is set to true whatever the task held before, and the alerts list is
        // replaced by the chosen tags.
        return task.copy(premium = true, labels = list)
    }

    override fun method(): HttpMethod = settings as HttpMethod

    override fun visitEnd() {
        // Reads the argument map filled by visit, visitEnum and visitClassLiteral, so visitEnd
        // must run after all of them.
        val arguments = source as HashMap<Name?, ConstantValue<*>>
        val loader = access as Loader
        val classRef = settings as ClassId
        var repeatableContainer = false
        // A Repeatable annotation is dropped when its value argument names a class that the loader
        // treats as a repeatable container.
        if (classRef == SpecialJvmAnnotations.INSTANCE.getJAVA_LANG_ANNOTATION_REPEATABLE()) {
            // Only a plain class literal counts. A missing value argument or any other kind of
            // class value leaves the flag false, and the annotation goes on to the container check
            // below.
            val classConstant = arguments[Name.identifier("value")] as? KClassValue
            if (classConstant != null) {
                val normalClass = classConstant.value as? KClassValue.Value.NormalClass
                if (normalClass != null) {
                    repeatableContainer = loader.isRepeatableContainer(normalClass.classId)
                }
            }
        }
        if (repeatableContainer) {
            return
        }
        // An annotation whose own class is a repeatable container is also dropped, so only the
        // remaining annotations reach the descriptor list.
        if (loader.isRepeatableContainer(classRef)) {
            return
        }
        // The descriptor takes the default type of the class descriptor in `resources`, the whole
        // argument map and the source element in `support`.
        val annotation = AnnotationDescriptorImpl((resources as ClassDescriptor).defaultType, arguments, support as SourceElement)
        (tags as MutableList<Any>).add(annotation)
    }

    fun resolveText(text: UiText): String =
        when (text) {
            is PlainText -> text.value
            is ResourceText -> (resources as StringResolver).getString(text.id)
            else -> throw NoWhenBranchMatchedException()
        }

    suspend fun createNewTask(
        id: String,
        title: String,
        appearance: TaskIconData,
        category: TaskColor,
        date: DateTime?,
        mode: EditorStatus,
    ): EditorTaskViewEntity {
        // The new task takes a fixed duration of 15 minutes throughout: slots, selected duration,
        // suggested start, end time and energy description.
        val premium = (access as PremiumSubscriptionManager).isPremium()
        // A null date means the task is created for the current moment of the provider's default
        // zone.
        val day = date ?: (formatter as DateTimeProvider).now(null)
        val dayKey = TimeUtils.dayKey(day)
        val slots = TimeUtils.toSlots(TimeUtils.startMinutes(15))
        val selectedDuration = SelectedDuration(15)
        val freeStart = (source as SuggestionCalculator).suggestStartTime(dayKey, 15)
        // The start comes from the calculator's free time on that day key, rounded by TimeUtils to
        // a 15-minute step, and always lies on offset 0.
        val start = TimeUtils.roundToStep(freeStart, 15)
        // An empty title shows the untitled resource string. A title of only spaces is not empty
        // and is kept as plain text.
        val text = if (title.isEmpty()) ResourceText(R.string.untitled_task) else PlainText(title)
        val dateFormatter = formatter as DateTimeProvider
        val dayInfo = TaskDay(
            day, dateFormatter.startOfDay(day), dayKey,
            dateFormatter.formatFull(day), dateFormatter.formatMedium(day), dateFormatter.formatShort(day),
        )
        // The day seven days later becomes the default repeat end that the editor offers.
        val weekLater = day.plusDays(7)
        val weekLaterInfo = TaskDay(
            weekLater, dateFormatter.startOfDay(weekLater), TimeUtils.dayKey(weekLater),
            dateFormatter.formatFull(weekLater), dateFormatter.formatMedium(weekLater), dateFormatter.formatShort(weekLater),
        )
        val alerts = (tags as TagRepository).defaultTags()
        val moodEnabled = (settings as SettingsRepository).moodEnabled().first()
        val intensity = Intensity.Neutral
        val energy = EnergyLevel(moodEnabled, intensity, IntensityText.describe(intensity, 15))
        // The end is the start plus 15 minutes from offset 0, so its offset comes from TimeUtils
        // and can differ from the start's.
        val end = TimeUtils.plusMinutes(Pair(0, start), 15)
        val endTime = end.second
        val endOffset = end.first
        val startText = dateFormatter.formatTime(start, 0)
        val endText = dateFormatter.formatTime(endTime, endOffset)
        val timeSlots = buildTimeRanges(15, slots)
        // Only the weekday of the chosen day is marked in the schedule.
        val schedule = buildDaySchedule(listOf(WeekDays.of(day)))
        return EditorTaskViewEntity(
            id, premium, TaskType.Normal, text, appearance, false, start, 0, endTime, endOffset,
            startText, endText, timeSlots, dayInfo, 0, 15, selectedDuration, category, RecurringType.Once, 0,
            schedule, 1, dayInfo, null, weekLaterInfo, emptyList(), NotesViewEntity(), false, mode == EditorStatus.INBOX,
            dateFormatter.now(DateTimeZone.UTC), null, null, false, alerts, energy, null, true, "", "",
            null, false, false, null, emptyList(), EntityMetadata(),
        )
    }

    override fun visitArray(name: Name?): AnnotationArrayArgumentVisitor =
        ArrayElementCollector(formatter as Loader, name, this)

    override fun visit(name: Name?, value: Any?) {
        // The loader turns the raw value into a ConstantValue. A second value under the same name,
        // including a null name, replaces the first in the map.
        val constant = Loader.createConstant(formatter as Loader, name, value)
        (source as HashMap<Name?, ConstantValue<*>>).put(name, constant)
    }

    override fun visitEnum(name: Name?, enumClass: ClassId, entryName: Name) {
        // Enum arguments are stored by enum class and entry name, without loading the enum.
        val constant = EnumValue(enumClass, entryName)
        (source as HashMap<Name?, ConstantValue<*>>).put(name, constant)
    }

    override fun visitClassLiteral(name: Name?, literal: ClassLiteralValue) {
        // The class literal is wrapped as a normal class value. visitEnd looks for this form under
        // the name value when it checks Repeatable.
        val constant = KClassValue(KClassValue.Value.NormalClass(literal))
        (source as HashMap<Name?, ConstantValue<*>>).put(name, constant)
    }

    fun createSubtask(subtask: SubtaskItem, occurrenceId: String): SubtaskOccurrence {
        // Each call makes a fresh occurrence id. The subtask's completion, creation time and
        // deletion flag are kept, and the update time is now in UTC.
        val id = IdGenerator.newId()
        val now = (formatter as DateTimeProvider).now(DateTimeZone.UTC)
        return SubtaskOccurrence(id, subtask.id, occurrenceId, subtask.completedAt, subtask.createdAt, now, subtask.isDeleted)
    }

    /**
     * The casts from here to preferences() hold only for an instance built by the first
     * constructor.
     */
    override fun headers(): Headers = tags as Headers

    override fun schema(): String = resources as String

    override fun body(): JsonElement = access as JsonElement

    override fun returning(): Returning = formatter as Returning

    override fun urlParameters(): Map<*, *> = source as LinkedHashMap<*, *>

    /**
     * Returns the two strings built in the first constructor.
     */
    override fun preferences(): List<*> = support as List<*>

    override fun visitAnnotation(name: Name?, classRef: ClassId): AnnotationArgumentVisitor {
        val list = ArrayList<Any>()
        val noSource = SourceElement.NO_SOURCE
        // The nested annotation is loaded into its own new list, with no source element, and then
        // wrapped so that it reports back to this visitor under the given name.
        val visitor = (formatter as Loader).loadAnnotation(classRef, noSource, list)
        return NestedAnnotationVisitor(visitor, this, name, list)
    }

    fun createSubtaskWithTime(subtask: SubtaskItem, taskOccurrenceId: String, time: DateTime): SubtaskOccurrence {
        // Passes time in the position where createSubtask passes the subtask's completedAt. The
        // deletion flag is always false.
        val id = IdGenerator.newId()
        val dateFormatter = formatter as DateTimeProvider
        // createdAt and updatedAt come from two separate now calls, so they can differ by the time
        // between the calls.
        val createdAt = dateFormatter.now(DateTimeZone.UTC)
        val updatedAt = dateFormatter.now(DateTimeZone.UTC)
        return SubtaskOccurrence(id, subtask.id, taskOccurrenceId, time, createdAt, updatedAt, false)
    }

    fun createDayEntry(taskViewEntity: EditorTaskViewEntity, day: String): TaskOccurrence {
        val id = IdGenerator.newId()
        val dateFormatter = formatter as DateTimeProvider
        val createdAt = dateFormatter.now(DateTimeZone.UTC)
        val updatedAt = dateFormatter.now(DateTimeZone.UTC)
        return TaskOccurrence(
            id, createdAt, updatedAt, "", "", false, taskViewEntity.id, day, taskViewEntity.position,
            false, null, taskViewEntity.completedAt, emptyList(), EntityMetadata(),
        )
    }

    fun createTaskDayEntry(task: Task, day: String): TaskOccurrence {
        val id = IdGenerator.newId()
        val dateFormatter = formatter as DateTimeProvider
        val createdAt = dateFormatter.now(DateTimeZone.UTC)
        val updatedAt = dateFormatter.now(DateTimeZone.UTC)
        return TaskOccurrence(
            id, createdAt, updatedAt, "", "", false, task.id, day, 0,
            false, null, null, emptyList(), EntityMetadata(),
        )
    }

    fun createTaskViewDayEntry(task: Task, day: String): TaskOccurrence {
        val id = IdGenerator.newId()
        val dateFormatter = formatter as DateTimeProvider
        val createdAt = dateFormatter.now(DateTimeZone.UTC)
        val updatedAt = dateFormatter.now(DateTimeZone.UTC)
        return TaskOccurrence(
            id, createdAt, updatedAt, "", "", false, task.id, day, task.sortOrder,
            false, null, task.completedAt, emptyList(), EntityMetadata(),
        )
    }

    /**
     * The result is a single occurrence (RecurringType.Once) on the template's day. It is keyed by
     * template.day as given and starts on offset 0.
     */
    suspend fun fromSuggestion(template: Suggestion): EditorTaskViewEntity {
        val premium = (access as PremiumSubscriptionManager).isPremium()
        val duration = template.duration
        val selectedDuration = SelectedDuration(duration)
        val slots = TimeUtils.toSlots(TimeUtils.startMinutes(duration))
        // The day key is parsed as given and is not checked, and dayInfo keeps template.day as its
        // key.
        val date = (formatter as DateTimeProvider).parseDay(template.day)
        val dateFormatter = formatter as DateTimeProvider
        val dayInfo = TaskDay(
            date, dateFormatter.startOfDay(date), template.day,
            dateFormatter.formatFull(date), dateFormatter.formatMedium(date), dateFormatter.formatShort(date),
        )
        val weekLater = date.plusDays(7)
        val weekLaterInfo = TaskDay(
            weekLater, dateFormatter.startOfDay(weekLater), TimeUtils.dayKey(weekLater),
            dateFormatter.formatFull(weekLater), dateFormatter.formatMedium(weekLater), dateFormatter.formatShort(weekLater),
        )
        // Suggestions always start with the default tags, not tags of an existing task.
        val alerts = (tags as TagRepository).defaultTags()
        val moodEnabled = (settings as SettingsRepository).moodEnabled().first()
        val intensity = template.energyLevel
        // The energy level and its description come from the suggestion's level and duration.
        val energy = EnergyLevel(moodEnabled, intensity, IntensityText.describe(intensity, duration))
        val start = template.startTime
        val end = TimeUtils.plusMinutes(Pair(0, start), duration)
        val endTime = end.second
        val endOffset = end.first
        // The start is formatted on offset 0, and the end on whatever offset plusMinutes gives.
        val startText = (formatter as DateTimeProvider).formatTime(start, 0)
        val endText = (formatter as DateTimeProvider).formatTime(endTime, endOffset)
        val timeSlots = buildTimeRanges(duration, slots)
        val schedule = buildDaySchedule(listOf(WeekDays.of(date)))
        return EditorTaskViewEntity(
            template.id, premium, TaskType.Normal, template.title, template.icon, false, start, 0,
            endTime, endOffset, startText, endText, timeSlots, dayInfo, 0, duration, selectedDuration,
            template.color, RecurringType.Once, 0, schedule, 1, dayInfo, null, weekLaterInfo, emptyList(),
            NotesViewEntity(), false, template.isInInbox, (formatter as DateTimeProvider).now(DateTimeZone.UTC), null, null,
            false, alerts, energy, null, true, "", "", null, false, false, null, emptyList(), EntityMetadata(),
        )
    }

    suspend fun toEditorTask(
        task: Task,
        id: String,
        mode: EditorStatus,
        day: String,
        time: LocalTime?,
    ): EditorTaskViewEntity {
        // COPY, UPDATE and ADD take the day passed in unless it is blank, and every other mode
        // keeps the task's own day. A blank result falls back to today's key.
        var startDay = when (mode) {
            EditorStatus.COPY, EditorStatus.UPDATE, EditorStatus.ADD -> if (day.isBlank()) task.day else day
            else -> task.day
        }
        val dateFormatter = formatter as DateTimeProvider
        if (startDay.isBlank()) {
            startDay = TimeUtils.dayKey(dateFormatter.now(null))
        }
        // Only ADD uses the given time (the suggested start), and only when it is not null. Every
        // other mode keeps the task's start hour.
        val startTime = when (mode) {
            EditorStatus.ADD -> time ?: TimeUtils.timeFromHours(task.startTime)
            else -> TimeUtils.timeFromHours(task.startTime)
        }
        // The day is parsed from startDay after the fallback, so a blank day in every mode ends up
        // as today.
        val date = dateFormatter.parseDay(startDay)
        val duration = task.duration
        val selectedDuration = SelectedDuration(duration)
        // The slots and selected duration follow the task's stored duration.
        val slots = TimeUtils.toSlots(TimeUtils.startMinutes(duration))
        val dayInfo = TaskDay(
            date, dateFormatter.startOfDay(date), startDay,
            dateFormatter.formatFull(date), dateFormatter.formatMedium(date), dateFormatter.formatShort(date),
        )
        // COPY and ADD restart the repetition on the passed day. A blank repeat start falls
        // back to today.
        var repeatStartDay = when (mode) {
            EditorStatus.COPY, EditorStatus.ADD -> day
            else -> task.repeatStart
        }
        if (repeatStartDay.isBlank()) {
            repeatStartDay = TimeUtils.dayKey(dateFormatter.now(null))
        }
        val repeatStartDate = dateFormatter.parseDay(repeatStartDay)
        val repeatStart = TaskDay(
            repeatStartDate, dateFormatter.startOfDay(repeatStartDate), repeatStartDay,
            dateFormatter.formatFull(repeatStartDate), dateFormatter.formatMedium(repeatStartDate),
            dateFormatter.formatShort(repeatStartDate),
        )
        // A stored repeat end of an empty string gives a null repeatEnd in every mode.
        var repeatEndDay = task.repeatEnd
        // A repeat end exists only when the task already has one. COPY and ADD move it to the
        // passed day as well.
        val repeatEnd = if (repeatEndDay.isNotEmpty()) {
            if (mode == EditorStatus.COPY || mode == EditorStatus.ADD) {
                repeatEndDay = day
            }
            val repeatEndDate = dateFormatter.parseDay(repeatEndDay)
            TaskDay(
                repeatEndDate, dateFormatter.startOfDay(repeatEndDate), repeatEndDay,
                dateFormatter.formatFull(repeatEndDate), dateFormatter.formatMedium(repeatEndDate),
                dateFormatter.formatShort(repeatEndDate),
            )
        } else {
            null
        }
        // The default end is seven days after the repeat start, not after the task's day.
        val defaultEndDate = repeatStartDate.plusDays(7)
        val defaultEnd = TaskDay(
            defaultEndDate, dateFormatter.startOfDay(defaultEndDate), TimeUtils.dayKey(defaultEndDate),
            dateFormatter.formatFull(defaultEndDate), dateFormatter.formatMedium(defaultEndDate),
            dateFormatter.formatShort(defaultEndDate),
        )
        // ADD always takes the task out of the inbox and INBOX always puts it in. Other
        // modes keep the stored flag.
        val inInbox = when (mode) {
            EditorStatus.ADD -> false
            EditorStatus.INBOX -> true
            else -> task.isInInbox
        }
        val subtasks = task.subtasks.mapTo(ArrayList<SubtaskItem>(task.subtasks.size)) { subtask ->
            // Copies get fresh subtask ids, everything else keeps the original ones
            val newId = if (mode == EditorStatus.COPY) IdGenerator.newId() else null
            // Subtasks of a completed task are marked not editable. Their done flag follows
            // whether completedAt is set.
            val editable = !task.isCompleted()
            SubtaskItem(
                newId ?: subtask.id, subtask.position, subtask.createdAt, subtask.completedAt,
                subtask.updatedAt, subtask.isDeleted, editable, subtask.title, subtask.completedAt != null,
            )
        }
        // A Daily task marks only the weekday of its date. Other types use their stored repeat
        // days, or the date's weekday when none are stored.
        val weekDays = if (task.recurringType == RecurringType.Daily) {
            listOf(WeekDays.of(date))
        } else {
            val taskWeekDays = task.repeatDays
            if (taskWeekDays.isEmpty()) listOf(WeekDays.of(date)) else taskWeekDays
        }
        val premium = (access as PremiumSubscriptionManager).isPremium()
        // Alerts come from the tags of the stored task, while new tasks and suggestions get the
        // default tags.
        val alerts = (tags as TagRepository).tagsOfTask(task)
        val moodEnabled = (settings as SettingsRepository).moodEnabled().first()
        val intensity = task.energyLevel
        val energy = EnergyLevel(moodEnabled, intensity, IntensityText.describe(intensity, duration))
        // The end uses the offset taken from the stored startTime, even in ADD mode where the
        // start time may come from the time argument.
        val end = TimeUtils.plusMinutes(Pair(task.startDayOffset(), startTime), duration)
        val startOffset = task.startDayOffset()
        val zoneHelper = support as ZoneHelper
        var zoneId = task.timeZoneId
        // A blank zone id is treated the same as no zone, so zone details stay null.
        if (zoneId == null || zoneId.isBlank()) {
            zoneId = null
        }
        val zoneDetails = if (zoneId != null) {
            val resolver = zoneHelper.resolver
            val taskDay = task.day
            // Zoned times are worked out from task.day, not from the startDay chosen above. Both
            // offsets are counted against that same day.
            val zonedStart = resolver.startOn(task, taskDay)
            val zonedEnd = zonedStart.plusMinutes(duration)
            val zonedStartOffset = TimeUtils.dayOffsetIn(zonedStart, taskDay)
            val zonedEndOffset = TimeUtils.dayOffsetIn(zonedEnd, taskDay)
            val zoneFormatter = zoneHelper.formatter
            val zonedStartText = zoneFormatter.formatDateTime(zonedStart, zonedStartOffset)
            val zonedEndText = zoneFormatter.formatDateTime(zonedEnd, zonedEndOffset)
            val zoneNames = zoneHelper.zoneNames
            val systemZoneId = ZoneId.systemDefault().id
            // The system zone's name is shown next to the task zone's name, so the editor can show
            // both.
            val systemZoneName = zoneNames.displayName(systemZoneId)
            val taskZoneName = zoneNames.displayName(zoneId)
            LocalTimeBundle(
                zonedStart, zonedStartOffset, zonedEnd, zonedEndOffset, zonedStartText, zonedEndText,
                zoneId, taskZoneName, systemZoneName, task.duration,
            )
        } else {
            null
        }
        val title = PlainText(task.title)
        val endTime = end.second
        val endOffset = end.first
        val timeFormatter = formatter as DateTimeProvider
        // Start and end texts use their own offsets, so an end that runs past midnight is
        // formatted on the next day.
        val startText = timeFormatter.formatTime(startTime, startOffset)
        val endText = timeFormatter.formatTime(endTime, endOffset)
        val timeSlots = buildTimeRanges(duration, slots)
        val schedule = buildDaySchedule(weekDays)
        return EditorTaskViewEntity(
            id, premium, task.type, title, task.appearance, task.isSymbolSet, startTime, startOffset,
            endTime, endOffset, startText, endText, timeSlots, dayInfo, task.sortOrder, duration, selectedDuration,
            task.category, task.recurringType, task.dayOfMonth, schedule, task.repeatInterval, repeatStart, repeatEnd,
            defaultEnd, subtasks, NotesViewEntity(task.notes), task.isAllDay, inInbox, task.createdAt,
            task.completedAt, task.updatedAt, task.isDeleted, alerts, energy, zoneDetails, true,
            task.remoteRevision, task.localRevision, task.calendarDayIndex, task.isReminderDetached,
            task.isHidden, task.alertSound,
            task.events, task.metadata,
        )
    }

    suspend fun toTask(editorTask: EditorTaskViewEntity): Task {
        val repeat = editorTask.recurringType
        // Inbox tasks are always saved as RecurringType.Once, but the weekday list below still follows
        // the entity's own repeat value.
        val effectiveRepeat = if (editorTask.isInInbox) RecurringType.Once else repeat
        val anytime = editorTask.isAllDay
        val startHour: Float
        // All-day tasks store a start hour of 0 whatever time the entity holds.
        if (anytime) {
            startHour = 0.0f
        } else {
            val startTime = editorTask.startTime
            val offset = editorTask.startDayOffset
            // Only offsets -1, 0 and 1 pass. Any other value throws IllegalArgumentException
            // before anything is built.
            if (-1 > offset || offset >= 2) {
                throw IllegalArgumentException("Offset must be -1, 0, or 1")
            }
            // Hours are counted from midnight of the task's day, so other days fall outside 0..24
            var hours = TimeUtils.hoursOf(startTime)
            // Example: if hoursOf gives 23.5 for 23:30, offset -1 stores -0.5. startDayOffset
            // reads that back as -1, so the value survives a round trip.
            if (offset == -1) {
                hours -= 24.0f
            } else if (offset == 1) {
                hours += 24.0f
            }
            startHour = hours
        }
        val weekDays = if (repeat == RecurringType.Daily) {
            WeekDay.all
        } else {
            editorTask.recurringDaysOfWeek.filter { it.selected }.map { it.weekDay }
        }
        val inInbox = editorTask.isInInbox
        // Timed tasks outside the inbox get a null position. An inbox task without a position gets
        // 0, and all-day tasks keep theirs, null included.
        val position = if (!anytime && !inInbox) {
            null
        } else {
            val value = editorTask.position
            if (inInbox && value == null) 0 else value
        }
        val labels = (tags as TagRepository).selectedTags(editorTask)
        // Inbox tasks are saved with an empty day, while their repeat start still comes from
        // startDay.
        val day = if (editorTask.isInInbox) "" else editorTask.day.day
        val name = resolveText(editorTask.name)
        val repeatStartDay = editorTask.startDay.day
        // No repeat end is saved as an empty string, which toEditorTask reads back as a null
        // repeatEnd.
        val repeatEndDay = editorTask.recurringEndDate?.day ?: ""
        val notes = editorTask.notes.text
        val level = editorTask.energyMonitor.level
        val subtasks = toSubtasks(editorTask)
        val zoneId = editorTask.timeZoneInfo?.timezoneId
        return Task(
            editorTask.id, editorTask.createdAt, editorTask.modifiedAt, editorTask.isDeleted,
            editorTask.assumeRemoteRevision, editorTask.replicationRevision, editorTask.type, name,
            editorTask.symbol.code, editorTask.isSymbolSet, startHour, position, editorTask.duration, day,
            editorTask.isInInbox, editorTask.isAllDay, notes, editorTask.color.key, effectiveRepeat,
            editorTask.recurringInterval, repeatStartDay, repeatEndDay, editorTask.recurringDayOfMonth, weekDays,
            editorTask.completedAt, false, labels, level, zoneId, null, editorTask.isReminderDetached,
            editorTask.isHidden, editorTask.alertSound, subtasks, editorTask.events, editorTask.metadata,
        )
    }

    suspend fun buildDaySchedule(list: List<WeekDay>): List<WeekDayEntity> {
        val weekStart = (settings as SettingsRepository).weekStart().first()
        // Default and regional week starts both begin on WeekDays.defaultStart(). Only a custom
        // setting picks its own day.
        val firstDay = when (weekStart) {
            is DefaultWeekStart -> WeekDays.defaultStart()
            is RegionalWeekStart -> WeekDays.defaultStart()
            is CustomWeekStart -> weekStart.day
            else -> throw NoWhenBranchMatchedException()
        }
        // Joda's withDayOfWeek stays inside the current ISO week, so the first day can fall before
        // or after today, at the current time of day.
        var time = (formatter as DateTimeProvider).now(null).withDayOfWeek(WeekDays.isoNumber(firstDay))
        val end = time.plusDays(6)
        val result = ArrayList<WeekDayEntity>()
        // One entry per day of the week, the last day included
        while (time.isBefore(end) || time.millis == end.millis) {
            val weekDay = WeekDays.of(time)
            val property = time.dayOfWeek()
            val locale = Locales.current()
            // Each label is the locale's weekday text cut to its first three characters.
            val label = property.getAsText(locale).take(3)
            // A day is selected when its weekday is in the given list. An empty list leaves all
            // seven unselected.
            val selected = list.contains(WeekDays.of(time))
            result.add(WeekDayEntity(weekDay, label, selected))
            time = time.plusDays(1)
        }
        return result
    }

    /**
     * The editor asks this / this and following / all only when a recurring task changed in what
     * its occurrences share: the planner's scope rule (AiPlannerViewModel.requiresScopeSelection)
     * with no scope chosen yet.
     */
    suspend fun needsRecurringAnswer(task: Task, editorTask: EditorTaskViewEntity): Boolean {
        // The edited entity goes through toTask first, so inbox and all-day rules apply before the
        // comparison.
        val edited = toTask(editorTask)
        // An answer is never needed when either the stored or the edited version does not repeat.
        if (!task.isRecurring() || !edited.isRecurring()) {
            return false
        }
        val allDay = edited.isAllDay
        val originalAllDay = task.isAllDay
        // Duration and start time are compared only when neither side is all-day. Start hours are
        // compared as times of day, so offsets do not matter here.
        if ((allDay || originalAllDay || edited.duration == task.duration) &&
            (allDay || originalAllDay || TimeUtils.timeFromHours(edited.startTime) == TimeUtils.timeFromHours(task.startTime)) &&
            edited.title == task.title && edited.icon == task.icon && edited.color == task.color &&
            edited.repeatDays == task.repeatDays && allDay == originalAllDay && edited.notes == task.notes &&
            edited.isReminderDetached == task.isReminderDetached && edited.repeatInterval == task.repeatInterval
        ) {
            // With every shared field equal and no subtasks on either side, nothing changed.
            if (edited.subtasks.isEmpty() && task.subtasks.isEmpty()) {
                return false
            }
            // An edited subtask counts as changed when no stored subtask has its id, or when its
            // completion or title differs.
            val changed = edited.subtasks.map { subtask ->
                val match = task.subtasks.firstOrNull { subtask.id == it.id }
                match == null || subtask.isCompleted != match.isCompleted || subtask.title != match.title
            }
            if (!changed.any { it }) {
                return false
            }
        }
        return true
    }

    // The premium state, the editor entity's copy with premium and alerts set, and what the
    // domain task's fields give the editor entity.
    private suspend fun PremiumSubscriptionManager.isPremium(): Boolean = state.first().isPremium
    private fun EditorTaskViewEntity.copy(premium: Boolean, labels: List<AlertItem>) = copy(isPremium = premium, alerts = labels)
    /**
     * Example: 25.5 gives 1, -0.5 gives -1, and 23.9 gives 0. Exactly 24 already counts as the
     * next day.
     */
    private fun Task.startDayOffset(): Int = if (startTime < 0) -1 else if (startTime >= 24) 1 else 0
    /**
     * The second value is the icon text after its first colon, or the whole icon text when it has
     * no colon.
     */
    private val Task.appearance get() = TaskIconData(icon, icon.substringAfter(':'))
    /**
     * "custom:abc" becomes CustomCategory("abc"). Any other color string becomes a TaskColor
     * unchanged.
     */
    private val Task.category get() = if (color.startsWith("custom:")) CustomCategory(color.removePrefix("custom:")) else TaskColor(color)

    // The editor entity's fields under the names of what they hold.
    private val EditorTaskViewEntity.position get() = dayCount
    private val EditorTaskViewEntity.timeZoneInfo get() = reminder
}
