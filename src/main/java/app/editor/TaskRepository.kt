package app.editor

import stubs.accounts.AccountService
import alarms.AlarmScheduler
import android.content.Context
import android.os.Build
import androidx.work.Configuration
import androidx.work.WorkerParameters.RuntimeExtras
import androidx.work.impl.WorkDatabase
import androidx.work.impl.foreground.ForegroundProcessor
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import stubs.auth.AuthManager
import app.premium.PremiumSubscriptionManager as PremiumStatus
import app.category.CustomCategory
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptorImpl
import collections.DayParser
import concurrency.Parallel
import kotlin.reflect.jvm.internal.impl.resolve.constants.KClassValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.EnumValue
import kotlin.reflect.jvm.internal.impl.SpecialJvmAnnotations
import app.time.DateTimeProvider as DateFormatter
import dates.ZoneNames
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import app.model.TaskIconData as Appearance
import entities.CustomWeekStart
import app.tasks.model.TaskOccurrence as DayEntry
import app.model.TaskDay as DayInfo
import entities.DefaultWeekStart
import metadata.EntityMetadata as Metadata
import app.model.TaskType as Priority
import entities.RegionalWeekStart
import app.model.RecurringType as Repeat
import app.tasks.model.Subtask
import app.tasks.model.SubtaskOccurrence as SubtaskCompletion
import app.tasks.model.Task
import app.model.WeekDay
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import ids.IdGenerator
import impl.WeekDays
import app.util.EditorSupport
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonElement
import labels.IntensityText
import levels.Intensity
import app.editor.energy.EnergyLevel as IntensityState
import loader.Loader
import app.data.TaskDataSource
import locales.Locales
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor
import app.status.EditorStatus as EditMode
import model.ArrayElementCollector
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import notifications.Notifier
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import app.editorui.SelectedDuration as DurationState
import app.settings.SettingKeys
import app.settings.SettingsRepository as Settings
import io.github.jan.supabase.postgrest.query.Count
import io.github.jan.supabase.postgrest.query.Returning
import app.editor.color.TaskColor as Reminder
import app.editor.SuggestionCalculator as FreeTimeFinder
import app.editorui.AlertItem
import request.RequestDefinition
import res.StringResolver
import app.timeoptions.TimeRangeOption as TimeSlot
import tags.TagRepository
import app.suggestion.Suggestion as TaskTemplate
import text.PlainText
import text.ResourceText
import text.UiText
import util.TimeUtils
import app.tasks.model.Task as TaskItem
import visitors.NestedAnnotationVisitor
import zones.ZoneHelper

/**
 * Each constructor stores unrelated objects in the same untyped fields, and every method casts
 * them back to the type its own role needs. A method called on an instance built for another role
 * fails with a cast error, so only call the methods of the role the instance was built for.
 */
class TaskRepository : RequestDefinition, AnnotationArgumentVisitor {
    @JvmField
    var formatter: Any? = null

    @JvmField
    var source: Any? = null

    @JvmField
    var access: Any? = null

    @JvmField
    var resources: Any? = null

    @JvmField
    var settings: Any? = null

    @JvmField
    var tags: Any? = null

    @JvmField
    var support: Any? = null

    /**
     * In the request role, returning, URL parameters, body, schema and method fill the shared
     * fields. Headers start empty, and the preferences are fixed at construction.
     */
    constructor(
        returning: Returning,
        urlParameters: LinkedHashMap<*, *>,
        body: JsonElement,
        schema: String,
        method: HttpMethod,
    ) {
        val count = Count.EXACT
        formatter = returning
        source = urlParameters
        access = body
        resources = schema
        settings = method
        tags = Headers.Empty
        // This gives exactly two preferences, "return=" followed by returning.identifier and then
        // "count=exact", in this order.
        support = buildList {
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
        // The application context is kept, rather than the context passed in, so the instance
        // holds only the process-wide context.
        support = context.applicationContext
        RuntimeExtras()
    }

    /**
     * This constructor leaves every field null. Each field a method uses must be assigned directly
     * before that method runs, or its cast fails.
     */
    constructor()

    companion object {
        /** The editor mapper role: the fields its methods cast. */
        @JvmStatic
        fun forEditor(
            dateTimeProvider: DateFormatter, suggestionCalculator: FreeTimeFinder, premium: PremiumStatus,
            strings: StringResolver, settingsStore: Settings, tagRepository: TagRepository, zoneHelper: ZoneHelper,
        ): TaskRepository = TaskRepository().apply {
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
            dateTimeProvider: DateFormatter, loader: TaskDataSource, authManager: AuthManager, accountService: AccountService,
            settingsStore: Settings, alarmScheduler: AlarmScheduler, notifier: Notifier,
        ): TaskRepository = TaskRepository().apply {
            formatter = dateTimeProvider
            source = loader
            access = authManager
            resources = accountService
            settings = settingsStore
            tags = alarmScheduler
            support = notifier
        }

        @JvmStatic
        suspend fun collectLabels(
            taskRepository: TaskRepository,
            label: String,
            list: List<TaskItem>,
        ): List<DayEntry> {
            val result = ArrayList<DayEntry>()
            // This builds one DayEntry per item, each with its own new id and the same day label.
            Parallel.forEachConcurrently(list) { item ->
                result.add(taskRepository.createTaskViewDayEntry(item, label))
            }
            return result
        }

        // Each subtask gets the bundle's id as its parent, and the last flag is always false.
        @JvmStatic
        fun toTaskList(bundle: TaskViewEntity): ArrayList<Subtask> =
            bundle.subtasks.mapTo(ArrayList<Subtask>(bundle.subtasks.size)) { subtask ->
                Subtask(
                    subtask.id, bundle.id, subtask.text, subtask.position,
                    subtask.createdAt, subtask.completedAt, subtask.updatedAt, false,
                )
            }
    }

    suspend fun getEntries(): Result<Boolean> {
        val dateFormatter = formatter as DateFormatter
        return try {
            // Alarms are cancelled first because, below API 34, the tasks whose alarms must go are
            // read from the loader, and the loader is reset afterwards.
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
                for (task in tasks) {
                    (tags as AlarmScheduler).cancel(task.id)
                }
            }
            (source as TaskDataSource).reset()
            (support as Notifier).cancelAll()
            (settings as Settings).remove(SettingKeys.REMINDER_STATE)
            Result.success(true)
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * With nobody signed in, nothing is deleted and the result is still success. Any exception
     * from the lookup or the deletion is returned as a failure instead of being thrown.
     */
    suspend fun getRequestOptions(): Result<Boolean> =
        try {
            val user = (access as AuthManager).currentUser()
            if (user != null) {
                (resources as AccountService).deleteAccount(user.userId)
            }
            Result.success(true)
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun getOptions(): Result<Boolean> {
        val authManager = access as AuthManager
        return try {
            // Signing out is skipped when no user is signed in, and that still counts as success.
            if (authManager.currentUser() != null) {
                authManager.signOut()
            }
            Result.success(true)
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * Each pair holds a day offset and a time. The end is the start plus i minutes with its own
     * offset, so the two sides of a slot are formatted with separate offsets.
     */
    fun buildTimeRanges(i: Int, list: List<Pair<Int, LocalTime>>): ArrayList<TimeSlot> =
        list.mapTo(ArrayList<TimeSlot>(list.size)) { pair ->
            val pair2 = TimeUtils.plusMinutes(pair, i)
            val dateFormatter = formatter as DateFormatter
            val startText = dateFormatter.formatTime(pair.second, pair.first)
            val endText = dateFormatter.formatTime(pair2.second, pair2.first)
            TimeSlot(pair.second, pair.first, pair2.second, pair2.first, startText, endText, i)
        }

    /**
     * The labels are replaced, not merged: default tags for timed tasks, anytime tags otherwise.
     * Premium is set to true whatever it was before.
     */
    suspend fun addTaskIfAllowedAsync(task: TaskViewEntity): TaskViewEntity {
        val tagRepository = tags as TagRepository
        val list = if (!task.anytime) tagRepository.defaultTags() else tagRepository.anytimeTags()
        return task.copy(premium = true, labels = list)
    }

    override fun method(): HttpMethod = settings as HttpMethod

    override fun visitEnd() {
        val arguments = source as HashMap<Name?, ConstantValue<*>>
        val loader = access as Loader
        val classRef = settings as ClassId
        var repeatableContainer = false
        if (classRef == SpecialJvmAnnotations.INSTANCE.getJAVA_LANG_ANNOTATION_REPEATABLE()) {
            // A missing "value" argument, or one that is not a plain class literal, leaves the
            // flag false, and the annotation is kept unless its own class is a container.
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
        if (loader.isRepeatableContainer(classRef)) {
            return
        }
        val annotation = AnnotationDescriptorImpl((resources as ClassDescriptor).defaultType, arguments, support as SourceElement)
        (tags as MutableList<Any>).add(annotation)
    }

    /**
     * Any UiText subtype other than these two throws.
     */
    fun resolveText(d: UiText): String =
        when (d) {
            is PlainText -> d.value
            is ResourceText -> (resources as StringResolver).getString(d.id)
            else -> throw NoWhenBranchMatchedException()
        }

    suspend fun createNewTask(
        id: String,
        title: String,
        appearance: Appearance,
        reminder: Reminder,
        date: DateTime?,
        mode: EditMode,
    ): TaskViewEntity {
        val premium = (access as PremiumStatus).isPremium()
        val day = date ?: (formatter as DateFormatter).now(null)
        val dayKey = TimeUtils.dayKey(day)
        // A new task always lasts 15 minutes. It starts on offset 0 of the given day, at the first
        // free start aligned to 15 minutes.
        val slots = TimeUtils.toSlots(TimeUtils.startMinutes(15))
        val durationState = DurationState(15)
        val freeStart = (source as FreeTimeFinder).firstFreeStart(dayKey, 15)
        val start = TimeUtils.alignTo(freeStart, 15)
        // An empty title shows a resource string instead of a blank label.
        val text = if (title.isEmpty()) ResourceText(2131822748) else PlainText(title)
        val dateFormatter = formatter as DateFormatter
        val dayInfo = DayInfo(
            day, dateFormatter.startOfDay(day), dayKey,
            dateFormatter.formatFull(day), dateFormatter.formatMedium(day), dateFormatter.formatShort(day),
        )
        val weekLater = day.plusDays(7)
        val weekLaterInfo = DayInfo(
            weekLater, dateFormatter.startOfDay(weekLater), TimeUtils.dayKey(weekLater),
            dateFormatter.formatFull(weekLater), dateFormatter.formatMedium(weekLater), dateFormatter.formatShort(weekLater),
        )
        val tagList = (tags as TagRepository).defaultTags()
        val moodEnabled = (settings as Settings).moodEnabled().first()
        val intensity = Intensity.Neutral
        val intensityState = IntensityState(moodEnabled, intensity, IntensityText.describe(intensity, 15))
        val end = TimeUtils.plusMinutes(Pair(0, start), 15)
        val endTime = end.second
        val endOffset = end.first
        val startText = dateFormatter.formatTime(start, 0)
        val endText = dateFormatter.formatTime(endTime, endOffset)
        val timeSlots = buildTimeRanges(15, slots)
        val schedule = buildDaySchedule(listOf(WeekDays.of(day)))
        return TaskViewEntity(
            id, premium, Priority.Normal, text, appearance, false, start, 0, endTime, endOffset,
            startText, endText, timeSlots, dayInfo, 0, 15, durationState, reminder, Repeat.Once, 0,
            schedule, 1, dayInfo, null, weekLaterInfo, emptyList(), NotesState(), false, mode == EditMode.INBOX,
            dateFormatter.now(DateTimeZone.UTC), null, null, false, tagList, intensityState, null, true, "", "",
            null, false, false, null, emptyList(), Metadata(),
        )
    }

    override fun visitArray(name: Name?): AnnotationArrayArgumentVisitor =
        ArrayElementCollector(formatter as Loader, name, this)

    /**
     * Arguments are keyed by name in the map held in source. A repeated name replaces the earlier
     * constant, and a null name is a valid HashMap key.
     */
    override fun visit(name: Name?, value: Any?) {
        val constant = Loader.createConstant(formatter as Loader, name, value)
        (source as HashMap<Name?, ConstantValue<*>>).put(name, constant)
    }

    override fun visitEnum(name: Name?, enumClass: ClassId, entryName: Name) {
        val constant = EnumValue(enumClass, entryName)
        (source as HashMap<Name?, ConstantValue<*>>).put(name, constant)
    }

    override fun visitClassLiteral(name: Name?, literal: ClassLiteralValue) {
        val constant = KClassValue(KClassValue.Value.NormalClass(literal))
        (source as HashMap<Name?, ConstantValue<*>>).put(name, constant)
    }

    /**
     * The draft's completion time, creation time and deleted state are kept, and only updatedAt is
     * set to now.
     */
    fun createSubtask(subtask: SubtaskDraft, occurrenceId: String): SubtaskCompletion {
        val id = IdGenerator.newId()
        val now = (formatter as DateFormatter).now(DateTimeZone.UTC)
        return SubtaskCompletion(id, subtask.id, occurrenceId, subtask.completedAt, subtask.createdAt, now, subtask.deleted)
    }

    override fun headers(): Headers = tags as Headers

    override fun schema(): String = resources as String

    override fun body(): JsonElement = access as JsonElement

    override fun returning(): Returning = formatter as Returning

    override fun urlParameters(): Map<*, *> = source as LinkedHashMap<*, *>

    override fun preferences(): List<*> = support as List<*>

    /**
     * A nested annotation collects its arguments into a new list, with no source element, rather
     * than into this visitor's list.
     */
    override fun visitAnnotation(name: Name?, classRef: ClassId): AnnotationArgumentVisitor {
        val list = ArrayList<Any>()
        val noSource = SourceElement.NO_SOURCE
        val visitor = (formatter as Loader).loadAnnotation(classRef, noSource, list)
        return NestedAnnotationVisitor(visitor, this, name, list)
    }

    fun createSubtaskWithTime(subtask: SubtaskItem, taskOccurrenceId: String, time: DateTime): SubtaskCompletion {
        val id = IdGenerator.newId()
        val dateFormatter = formatter as DateFormatter
        val createdAt = dateFormatter.now(DateTimeZone.UTC)
        val updatedAt = dateFormatter.now(DateTimeZone.UTC)
        // The completion time is the passed time. createdAt and updatedAt are both set to now, and
        // deleted is always false.
        return SubtaskCompletion(id, subtask.id, taskOccurrenceId, time, createdAt, updatedAt, false)
    }

    fun createDayEntry(taskViewEntity: TaskViewEntity, day: String): DayEntry {
        val id = IdGenerator.newId()
        val dateFormatter = formatter as DateFormatter
        val createdAt = dateFormatter.now(DateTimeZone.UTC)
        val updatedAt = dateFormatter.now(DateTimeZone.UTC)
        return DayEntry(
            id, createdAt, updatedAt, "", "", false, taskViewEntity.id, day, taskViewEntity.position,
            false, null, taskViewEntity.completedAt, emptyList(), Metadata(),
        )
    }

    /**
     * Unlike the entity-based builders, this entry always has position 0 and no completion time.
     */
    fun createTaskDayEntry(task: Task, day: String): DayEntry {
        val id = IdGenerator.newId()
        val dateFormatter = formatter as DateFormatter
        val createdAt = dateFormatter.now(DateTimeZone.UTC)
        val updatedAt = dateFormatter.now(DateTimeZone.UTC)
        return DayEntry(
            id, createdAt, updatedAt, "", "", false, task.id, day, 0,
            false, null, null, emptyList(), Metadata(),
        )
    }

    /** The name the planner's view model creates a task's day entry by. */
    fun createOccurrence(task: Task, day: String): DayEntry = createTaskDayEntry(task, day)

    fun createTaskViewDayEntry(taskViewEntity: TaskItem, day: String): DayEntry {
        val id = IdGenerator.newId()
        val dateFormatter = formatter as DateFormatter
        val createdAt = dateFormatter.now(DateTimeZone.UTC)
        val updatedAt = dateFormatter.now(DateTimeZone.UTC)
        return DayEntry(
            id, createdAt, updatedAt, "", "", false, taskViewEntity.id, day, taskViewEntity.position,
            false, null, taskViewEntity.completedAt, emptyList(), Metadata(),
        )
    }

    /**
     * The result is a single occurrence (Repeat.Once) on the template's day. It is keyed by
     * template.day as given and starts on offset 0.
     */
    suspend fun generateRecurringTasks(template: TaskTemplate): TaskViewEntity {
        val premium = (access as PremiumStatus).isPremium()
        val duration = template.duration
        val durationState = DurationState(duration)
        val slots = TimeUtils.toSlots(TimeUtils.startMinutes(duration))
        val date = DayParser.parse(formatter as DateFormatter, template.day)
        val dateFormatter = formatter as DateFormatter
        val dayInfo = DayInfo(
            date, dateFormatter.startOfDay(date), template.day,
            dateFormatter.formatFull(date), dateFormatter.formatMedium(date), dateFormatter.formatShort(date),
        )
        val weekLater = date.plusDays(7)
        val weekLaterInfo = DayInfo(
            weekLater, dateFormatter.startOfDay(weekLater), TimeUtils.dayKey(weekLater),
            dateFormatter.formatFull(weekLater), dateFormatter.formatMedium(weekLater), dateFormatter.formatShort(weekLater),
        )
        val tagList = (tags as TagRepository).defaultTags()
        val moodEnabled = (settings as Settings).moodEnabled().first()
        val intensity = template.intensity
        val intensityState = IntensityState(moodEnabled, intensity, IntensityText.describe(intensity, duration))
        val start = template.startTime
        val end = TimeUtils.plusMinutes(Pair(0, start), duration)
        val endTime = end.second
        val endOffset = end.first
        val startText = (formatter as DateFormatter).formatTime(start, 0)
        val endText = (formatter as DateFormatter).formatTime(endTime, endOffset)
        val timeSlots = buildTimeRanges(duration, slots)
        val schedule = buildDaySchedule(listOf(WeekDays.of(date)))
        return TaskViewEntity(
            template.id, premium, Priority.Normal, template.title, template.appearance, false, start, 0,
            endTime, endOffset, startText, endText, timeSlots, dayInfo, 0, duration, durationState,
            template.reminder, Repeat.Once, 0, schedule, 1, dayInfo, null, weekLaterInfo, emptyList(),
            NotesState(), false, template.inInbox, (formatter as DateFormatter).now(DateTimeZone.UTC), null, null,
            false, tagList, intensityState, null, true, "", "", null, false, false, null, emptyList(), Metadata(),
        )
    }

    suspend fun createTask(
        task: Task,
        id: String,
        mode: EditMode,
        day: String,
        time: LocalTime?,
    ): TaskViewEntity {
        // Ordinals 1, 2 and 3 take the day passed in unless it is blank, and every other mode
        // keeps the task's own day. A blank result falls back to today's key.
        var startDay = when (mode.ordinal) {
            1, 2, 3 -> if (day.isBlank()) task.day else day
            else -> task.day
        }
        val dateFormatter = formatter as DateFormatter
        if (startDay.isBlank()) {
            startDay = TimeUtils.dayKey(dateFormatter.now(null))
        }
        // Only ADD uses the given time (the suggested start), and only when it is not null. Every
        // other mode keeps the task's start hour.
        val startTime = when (mode) {
            EditMode.ADD -> time ?: TimeUtils.timeFromHours(task.startHour)
            else -> TimeUtils.timeFromHours(task.startHour)
        }
        val date = DayParser.parse(dateFormatter, startDay)
        val duration = task.duration
        val durationState = DurationState(duration)
        val slots = TimeUtils.toSlots(TimeUtils.startMinutes(duration))
        val dayInfo = DayInfo(
            date, dateFormatter.startOfDay(date), startDay,
            dateFormatter.formatFull(date), dateFormatter.formatMedium(date), dateFormatter.formatShort(date),
        )
        // Ordinals 1 and 3 restart the repetition on the passed day. A blank repeat start falls
        // back to today.
        var repeatStartDay = when (mode.ordinal) {
            1, 3 -> day
            else -> task.repeatStartDay
        }
        if (repeatStartDay.isBlank()) {
            repeatStartDay = TimeUtils.dayKey(dateFormatter.now(null))
        }
        val repeatStartDate = DayParser.parse(dateFormatter, repeatStartDay)
        val repeatStart = DayInfo(
            repeatStartDate, dateFormatter.startOfDay(repeatStartDate), repeatStartDay,
            dateFormatter.formatFull(repeatStartDate), dateFormatter.formatMedium(repeatStartDate),
            dateFormatter.formatShort(repeatStartDate),
        )
        var repeatEndDay = task.repeatEndDay
        // A repeat end exists only when the task already has one. Ordinals 1 and 3 move it to the
        // passed day as well.
        val repeatEnd = if (repeatEndDay.isNotEmpty()) {
            val ordinal = mode.ordinal
            if (ordinal == 1 || ordinal == 3) {
                repeatEndDay = day
            }
            val repeatEndDate = DayParser.parse(dateFormatter, repeatEndDay)
            DayInfo(
                repeatEndDate, dateFormatter.startOfDay(repeatEndDate), repeatEndDay,
                dateFormatter.formatFull(repeatEndDate), dateFormatter.formatMedium(repeatEndDate),
                dateFormatter.formatShort(repeatEndDate),
            )
        } else {
            null
        }
        // This default end is counted from the repeat start, not from the start day.
        val defaultEndDate = repeatStartDate.plusDays(7)
        val defaultEnd = DayInfo(
            defaultEndDate, dateFormatter.startOfDay(defaultEndDate), TimeUtils.dayKey(defaultEndDate),
            dateFormatter.formatFull(defaultEndDate), dateFormatter.formatMedium(defaultEndDate),
            dateFormatter.formatShort(defaultEndDate),
        )
        // Ordinal 3 always takes the task out of the inbox and ordinal 4 always puts it in. Other
        // modes keep the stored flag.
        val inInbox = when (mode.ordinal) {
            3 -> false
            4 -> true
            else -> task.inInbox
        }
        val subtasks = task.subtasks.mapTo(ArrayList<SubtaskDraft>(task.subtasks.size)) { subtask ->
            // Copies get fresh subtask ids, everything else keeps the original ones
            val newId = if (mode == EditMode.COPY) IdGenerator.newId() else null
            // Subtasks of a completed task are not editable. A subtask counts as done exactly when
            // it has a completion time.
            val editable = !task.isCompleted()
            SubtaskDraft(
                newId ?: subtask.id, subtask.position, subtask.createdAt, subtask.completedAt,
                subtask.updatedAt, subtask.deleted, editable, subtask.title, subtask.completedAt != null,
            )
        }
        // A daily task, or one with no saved weekdays, gets only the weekday of its start date
        // selected.
        val weekDays = if (task.repeat == Repeat.Daily) {
            listOf(WeekDays.of(date))
        } else {
            val taskWeekDays = task.weekDays
            if (taskWeekDays.isEmpty()) listOf(WeekDays.of(date)) else taskWeekDays
        }
        val premium = (access as PremiumStatus).isPremium()
        val taskTags = (tags as TagRepository).tagsOfTask(task)
        val moodEnabled = (settings as Settings).moodEnabled().first()
        val intensity = task.intensity
        val intensityState = IntensityState(moodEnabled, intensity, IntensityText.describe(intensity, duration))
        val end = TimeUtils.plusMinutes(Pair(task.startDayOffset(), startTime), duration)
        val startOffset = task.startDayOffset()
        val zoneHelper = support as ZoneHelper
        var zoneId = task.timeZoneId
        // A blank zone id is handled like a missing one, so no zone details are built.
        if (zoneId == null || zoneId.isBlank()) {
            zoneId = null
        }
        val zoneDetails = if (zoneId != null) {
            val resolver = zoneHelper.resolver as EditorSupport
            val taskDay = task.day
            val zonedStart = resolver.startOn(task, taskDay)
            val zonedEnd = zonedStart.plusMinutes(duration)
            val zonedStartOffset = TimeUtils.dayOffsetIn(zonedStart, taskDay)
            val zonedEndOffset = TimeUtils.dayOffsetIn(zonedEnd, taskDay)
            val zoneFormatter = zoneHelper.formatter as DateFormatter
            val zonedStartText = zoneFormatter.formatDateTime(zonedStart, zonedStartOffset)
            val zonedEndText = zoneFormatter.formatDateTime(zonedEnd, zonedEndOffset)
            val zoneNames = zoneHelper.zoneNames as ZoneNames
            val systemZoneId = ZoneId.systemDefault().id
            val systemZoneName = zoneNames.displayName(systemZoneId)
            val taskZoneName = zoneNames.displayName(zoneId)
            ZoneDetails(
                zonedStart, zonedStartOffset, zonedEnd, zonedEndOffset, zonedStartText, zonedEndText,
                zoneId, taskZoneName, systemZoneName, task.duration,
            )
        } else {
            null
        }
        val title = PlainText(task.title)
        val endTime = end.second
        val endOffset = end.first
        val timeFormatter = formatter as DateFormatter
        val startText = timeFormatter.formatTime(startTime, startOffset)
        val endText = timeFormatter.formatTime(endTime, endOffset)
        val timeSlots = buildTimeRanges(duration, slots)
        val schedule = buildDaySchedule(weekDays)
        return TaskViewEntity(
            id, premium, task.priority, title, task.appearance, task.marked, startTime, startOffset,
            endTime, endOffset, startText, endText, timeSlots, dayInfo, task.position, duration, durationState,
            task.reminder, task.repeat, task.interval, schedule, task.frequency, repeatStart, repeatEnd,
            defaultEnd, subtasks, NotesState(task.notes), task.anytime, inInbox, task.createdAt,
            task.completedAt, task.updatedAt, task.deleted, taskTags, intensityState, zoneDetails, true,
            task.externalId ?: "", task.source, task.revision, task.synced, task.locked, task.origin,
            task.attachments, task.metadata,
        )
    }

    suspend fun toTask(o0: TaskViewEntity): Task {
        val repeat = o0.repeat
        // Inbox tasks are always saved as Repeat.Once, but the weekday list below still follows
        // the entity's own repeat value.
        val effectiveRepeat = if (o0.inInbox) Repeat.Once else repeat
        val anytime = o0.anytime
        val startHour: Float
        if (anytime) {
            startHour = 0.0f
        } else {
            val startTime = o0.startTime
            val offset = o0.startDayOffset
            // An anytime task skips this check. For a timed task, any offset other than -1, 0 or 1
            // throws instead of storing a start hour.
            if (-1 > offset || offset >= 2) {
                throw IllegalArgumentException("Offset must be -1, 0, or 1")
            }
            // Hours are counted from midnight of the task's day, so other days fall outside 0..24
            var hours = TimeUtils.hoursOf(startTime)
            // For example, 22:30 with offset -1 gives 22.5 - 24 = -1.5, and 01:00 with offset 1
            // gives 25.0.
            if (offset == -1) {
                hours -= 24.0f
            } else if (offset == 1) {
                hours += 24.0f
            }
            startHour = hours
        }
        // A daily task stores every weekday, whatever the entity's selection is.
        val weekDays = if (repeat == Repeat.Daily) {
            WeekDay.all
        } else {
            o0.weekDays.filter { it.selected }.map { it.day }
        }
        val inInbox = o0.inInbox
        // Only anytime or inbox tasks keep a position, and timed tasks store null. An inbox task
        // without a position gets 0.
        val position = if (!anytime && !inInbox) {
            null
        } else {
            val value = o0.position
            if (inInbox && value == null) 0 else value
        }
        val labels = (tags as TagRepository).selectedTags(o0)
        // Inbox tasks store an empty day key, and a missing repeat end is stored as an empty
        // string.
        val day = if (o0.inInbox) "" else o0.date.key
        val name = resolveText(o0.title)
        val repeatStartDay = o0.repeatStart.key
        val repeatEndDay = o0.repeatEnd?.key ?: ""
        val notes = o0.notes.text
        val level = o0.intensity.level
        val subtasks = toTaskList(o0)
        val zoneId = o0.timeZoneInfo?.zoneId
        return Task(
            o0.id, o0.createdAt, o0.updatedAt, o0.deleted, o0.externalId, o0.source, o0.priority, name,
            o0.appearance, o0.marked, startHour, position, o0.duration, day, o0.inInbox, o0.anytime, notes,
            o0.colorKey, effectiveRepeat, o0.frequency, repeatStartDay, repeatEndDay, o0.interval, weekDays,
            o0.completedAt, false, labels, level, zoneId, null, o0.synced, o0.locked, o0.origin, subtasks,
            o0.attachments, o0.metadata,
        )
    }

    suspend fun buildDaySchedule(list: List<WeekDay>): List<WeekDayOption> {
        val weekStart = (settings as Settings).weekStart().first()
        // Default and regional week starts both begin on WeekDays.defaultStart(). Only a custom
        // setting picks another day.
        val firstDay = when (weekStart) {
            is DefaultWeekStart -> WeekDays.defaultStart()
            is RegionalWeekStart -> WeekDays.defaultStart()
            is CustomWeekStart -> weekStart.day
            else -> throw NoWhenBranchMatchedException()
        }
        var time = (formatter as DateFormatter).now(null).withDayOfWeek(WeekDays.isoNumber(firstDay))
        val end = time.plusDays(6)
        val result = ArrayList<WeekDayOption>()
        // One entry per day of the week, the last day included
        while (time.isBefore(end) || time.millis == end.millis) {
            val weekDay = WeekDays.of(time)
            val property = time.dayOfWeek()
            val locale = Locales.current()
            // The label is the first three characters of the locale's day name, so "Monday"
            // becomes "Mon".
            val label = property.getAsText(locale).take(3)
            // A day is selected when it appears in the passed list.
            val selected = list.contains(WeekDays.of(time))
            result.add(WeekDayOption(weekDay, label, selected))
            time = time.plusDays(1)
        }
        return result
    }

    /**
     * The editor asks this / this and following / all only when a recurring task changed in what
     * its occurrences share: the planner's scope rule (AiPlannerViewModel.requiresScopeSelection)
     * with no scope chosen yet.
     */
    suspend fun needsRecurringAnswer(task: Task, editorTask: TaskViewEntity): Boolean {
        val edited = toTask(editorTask)
        if (!task.isRecurring() || !edited.isRecurring()) {
            return false
        }
        val allDay = edited.isAllDay
        val originalAllDay = task.isAllDay
        if ((allDay || originalAllDay || edited.duration == task.duration) &&
            (allDay || originalAllDay || TimeUtils.timeFromHours(edited.startTime) == TimeUtils.timeFromHours(task.startTime)) &&
            edited.title == task.title && edited.icon == task.icon && edited.color == task.color &&
            edited.repeatDays == task.repeatDays && allDay == originalAllDay && edited.notes == task.notes &&
            edited.isReminderDetached == task.isReminderDetached && edited.repeatInterval == task.repeatInterval
        ) {
            if (edited.subtasks.isEmpty() && task.subtasks.isEmpty()) {
                return false
            }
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

    // The mapper role's names for the fields of the domain task, the editor entity, the subtask
    // rows and the template, and for the premium state.
    private suspend fun PremiumStatus.isPremium(): Boolean = state.first().isPremium
    private fun TaskViewEntity.copy(premium: Boolean, labels: List<AlertItem>) = copy(isPremium = premium, alerts = labels)
    private val Task.startHour get() = startTime
    private fun Task.startDayOffset(): Int = if (startTime < 0) -1 else if (startTime >= 24) 1 else 0
    private val Task.repeatStartDay get() = repeatStart
    private val Task.repeatEndDay get() = repeatEnd
    private val Task.repeat get() = recurringType
    private val Task.weekDays get() = repeatDays
    private val Task.intensity get() = energyLevel
    private val Task.priority get() = type
    private val Task.appearance get() = Appearance(icon, icon.substringAfter(':'))
    private val Task.marked get() = isSymbolSet
    private val Task.position get() = sortOrder
    private val Task.reminder get() = if (color.startsWith("custom:")) CustomCategory(color.removePrefix("custom:")) else Reminder(color)
    private val Task.interval get() = dayOfMonth
    private val Task.frequency get() = repeatInterval
    private val Task.anytime get() = isAllDay
    private val Task.inInbox get() = isInInbox
    private val Task.deleted get() = isDeleted
    private val Task.externalId: String? get() = remoteRevision
    private val Task.source get() = localRevision
    private val Task.revision get() = calendarDayIndex
    private val Task.synced get() = isReminderDetached
    private val Task.locked get() = isHidden
    private val Task.origin get() = alertSound
    private val Task.attachments get() = events
    private val Subtask.deleted get() = isDeleted
    private val SubtaskDraft.deleted get() = isDeleted
    private val TaskTemplate.intensity get() = energyLevel
    private val TaskTemplate.appearance get() = icon
    private val TaskTemplate.reminder get() = color
    private val TaskTemplate.inInbox get() = isInInbox
    private val TaskViewEntity.anytime get() = isAllDay
    private val TaskViewEntity.repeat get() = recurringType
    private val TaskViewEntity.inInbox get() = isInInbox
    private val TaskViewEntity.weekDays get() = recurringDaysOfWeek
    private val WeekDayOption.day get() = weekDay
    private val TaskViewEntity.position get() = dayCount
    private val TaskViewEntity.date get() = day
    private val DayInfo.key get() = day
    private val TaskViewEntity.title get() = name
    private val TaskViewEntity.repeatStart get() = startDay
    private val TaskViewEntity.repeatEnd get() = recurringEndDate
    private val TaskViewEntity.intensity get() = energyMonitor
    private val TaskViewEntity.timeZoneInfo get() = reminder
    private val ZoneDetails.zoneId get() = timezoneId
    private val TaskViewEntity.updatedAt get() = modifiedAt
    private val TaskViewEntity.deleted get() = isDeleted
    private val TaskViewEntity.externalId get() = assumeRemoteRevision
    private val TaskViewEntity.source get() = replicationRevision
    private val TaskViewEntity.priority get() = type
    private val TaskViewEntity.appearance get() = symbol.code
    private val TaskViewEntity.marked get() = isSymbolSet
    private val TaskViewEntity.colorKey get() = color.key
    private val TaskViewEntity.frequency get() = recurringInterval
    private val TaskViewEntity.interval get() = recurringDayOfMonth
    private val TaskViewEntity.synced get() = isReminderDetached
    private val TaskViewEntity.locked get() = isHidden
    private val TaskViewEntity.origin get() = alertSound
    private val TaskViewEntity.attachments get() = events
}

typealias TaskViewEntity = EditorTaskViewEntity
private typealias SubtaskDraft = SubtaskItem
private typealias NotesState = NotesViewEntity
private typealias ZoneDetails = LocalTimeBundle
private typealias WeekDayOption = WeekDayEntity
