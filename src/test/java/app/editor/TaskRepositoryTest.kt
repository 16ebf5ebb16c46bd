/*
 * Exercises TaskRepository in three roles, all built on one task source and one settings store per
 * test. The first is an account repository that deletes accounts, signs out and wipes a device's
 * tasks, alarms, notifications and cached reminders. The second is an editor mapper between stored
 * tasks and editor entities, and the third is a request whose preferences, method and schema are
 * read back. It also covers the recurring-options and close-editor actions driven by editor
 * states, and Loader's annotation visitor on the repeatable Tag. Tests that lower
 * Build.VERSION.SDK_INT depend on the @After step raising it back.
 */
package app.editor

import alarms.AlarmScheduler
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.datastore.preferences.core.edit
import app.data.openTaskDb
import app.data.task
import app.settings.SettingKeys
import app.time.DateTimeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import notifications.Notifier
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.data.openSettings
import org.junit.Test
import stubs.billing.BillingClientImpl
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.accounts.AccountService
import stubs.auth.AuthManager
import util.TimeUtils
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClassFinder
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import loader.Loader
import app.calendar.CalendarRepository
import app.premium.PremiumSubscriptionManager
import app.status.EditorStatus
import dates.ZoneNames
import app.util.EditorSupport
import org.joda.time.LocalTime
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import res.StringResolver
import tags.TagRepository
import zones.ZoneHelper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import app.button.TaskAction
import controller.ScreenController
import kotlinx.coroutines.launch
import io.github.jan.supabase.postgrest.query.Returning
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonObject

/**
 * Being repeatable gives Tag a nested Container annotation class, which the loader test asks for
 * by the name Tag.Container.
 */
@Repeatable
annotation class Tag(val name: String)

/**
 * JUnit makes a new instance for each test, so every field below, including the mapper further
 * down, is set up afresh per test.
 */
@RunWith(RobolectricTestRunner::class)
class TaskRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Shared by the repository under test and by fillDevice and assertDeviceCleared, which write
     * and read REMINDER_STATE directly.
     */
    private val settings = openSettings("account")
    private val source = openTaskDb()
    /**
     * Robolectric shadows these two services, which lets assertDeviceCleared list what is still
     * scheduled or shown.
     */
    private val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The scheduler and notifier use the same application context as the test's AlarmManager and
     * NotificationManager, so what the repository cancels is what fillDevice set.
     */
    private fun account(auth: AuthManager, accounts: AccountService = AccountService()) = TaskRepository.forAccount(
        DateTimeProvider(), source, auth, accounts, settings, AlarmScheduler(context), Notifier(context),
    )

    /**
     * Restores SDK_INT to 35 after every test, since signOutDeleteAccountAndClearTheDevice lowers
     * it to 33 and the field is static.
     */
    @After
    fun sdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)

    /** A stored task of today with its alarm, one shown notification and the cached reminders. */
    private fun fillDevice(id: String) = runBlocking {
        // The task is dated today so that the path below API 34, which only looks up today's and
        // tomorrow's tasks, still finds its alarm.
        source.upsertTask(task(id).copy(day = TimeUtils.dayKey(DateTime.now())))
        // The alarm uses the scheduler's own intent for this id, so a cancel built the same way
        // matches it.
        val intent = AlarmScheduler(context).alarmIntent(id, PendingIntent.FLAG_UPDATE_CURRENT)!!
        alarms.set(AlarmManager.RTC_WAKEUP, DateTime.now().plusHours(1).millis, intent)
        notifications.createNotificationChannel(NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT))
        notifications.notify(1, Notification.Builder(context, "c").setContentTitle(id).build())
        // The cached reminder state is a bracketed id list, here holding just this task.
        settings.userPreferences.edit { it[SettingKeys.REMINDER_STATE] = "[$id]" }
    }

    /**
     * All four traces fillDevice left must be gone: the task row, every alarm, every notification
     * and the REMINDER_STATE key.
     */
    private fun assertDeviceCleared(id: String) = runBlocking {
        assertNull(source.getTask(id))
        assertTrue(shadowOf(alarms).scheduledAlarms.isEmpty())
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        assertNull(settings.userPreferences.data.first()[SettingKeys.REMINDER_STATE])
    }

    @Test
    fun signOutDeleteAccountAndClearTheDevice() = runBlocking {
        val auth = AuthManager(AuthManager.User("u1"))
        val accounts = AccountService(mutableSetOf("u1"))
        // u1 is signed in and known to the account service, so the first delete below reaches the
        // service and succeeds.
        val repository = account(auth, accounts)
        // deleting the signed-in user's account, then signing out
        assertEquals(Result.success(true), repository.deleteAccount())
        // deleteAccount leaves u1 signed in, so a second repository on the same auth tries again
        // and fails because accounts no longer holds u1.
        assertTrue(account(auth, accounts).deleteAccount().isFailure) // the server no longer knows u1
        assertEquals(Result.success(true), repository.signOut())
        // signOut clears the auth manager's current user, which puts the next two calls on the
        // nobody-signed-in path.
        assertNull(auth.currentUser())
        // with nobody signed in both succeed and do nothing
        assertEquals(Result.success(true), repository.signOut())
        assertEquals(Result.success(true), repository.deleteAccount())
        // from API 34 every alarm goes at once
        fillDevice("t1")
        assertEquals(Result.success(true), repository.clearDeviceData())
        assertDeviceCleared("t1")
        // below it only today's and tomorrow's tasks' alarms are looked up and cancelled
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        // The first clear was asserted empty, so this second fill at the lower SDK level starts
        // from nothing.
        fillDevice("t2")
        assertEquals(Result.success(true), repository.clearDeviceData())
        assertDeviceCleared("t2")
    }

    /**
     * Builds kotlin-reflect's runtime module data for this class loader so that Loader can resolve
     * Tag from the test classes.
     */
    @Test
    fun annotationVisitorCollectsArgumentsAndDropsRepeatableContainers() {
        val classLoader = javaClass.classLoader
        val companion = RuntimeModuleData::class.java.getField("Companion").get(null) as RuntimeModuleData.Companion
        val data = companion.create(classLoader)
        // Loader gets the module, the table of classes that could not be found, and a class finder
        // on the same class loader.
        val loader = Loader(data.module, data.deserialization.notFoundClasses, ReflectKotlinClassFinder(classLoader))
        val found = ArrayList<AnnotationDescriptor>()
        // loadAnnotation returns a visitor: visit records each named argument and visitEnd appends
        // the finished descriptor to found.
        loader.loadAnnotation(ClassId(FqName("app.editor"), FqName("Tag"), false), SourceElement.NO_SOURCE, found).apply {
            visit(Name.identifier("name"), "first")
            visit(Name.identifier("name"), "second") // a repeated name replaces the earlier value
            visitEnd()
        }
        // single() also proves that one visitEnd added exactly one descriptor.
        assertEquals("second", found.single().allValueArguments[Name.identifier("name")]!!.value)
        // the implicit container of a repeatable annotation is not an annotation of its own
        loader.loadAnnotation(ClassId(FqName("app.editor"), FqName("Tag.Container"), false), SourceElement.NO_SOURCE, found).visitEnd()
        // There is still one entry, because loading the container and ending its visit added
        // nothing.
        assertEquals(1, found.size)
    }

    private val provider = DateTimeProvider()
    /**
     * The editor mapper shares provider with its SuggestionCalculator and uses the test's task
     * source and settings. Premium state comes from a billing client stub on the app context.
     */
    private val mapper = TaskRepository.forEditor(
        provider, SuggestionCalculator(source, CalendarRepository(), provider, EditorSupport()), PremiumSubscriptionManager(BillingClientImpl(context)),
        StringResolver(context), settings, TagRepository(), ZoneHelper(EditorSupport(), provider, ZoneNames()),
    )

    @Test
    fun mapperRoundTripsAStoredTaskAndKeepsItsRules() = runBlocking {
        val stored = task("r", recurring = true)
        // The task is mapped for UPDATE with its own id and day and no start time, then mapped
        // back with toTask. The result must equal the stored Task, so no field is lost either way.
        val entity = mapper.toEditorTask(stored, stored.id, EditorStatus.UPDATE, stored.day, null)
        assertEquals(stored, mapper.toTask(entity))
        // with no day given, the task's own day is the day's key
        assertEquals(stored.day, mapper.toEditorTask(stored, stored.id, EditorStatus.UPDATE, "", null).day.day)
        // one of two subtasks renamed asks which occurrences the change is for
        val two = stored.copy(subtasks = stored.subtasks + stored.subtasks[0].copy(id = "s-2"))
        // apply edits the first subtask's text after mapping, as a user would in the editor.
        val twoEntity = mapper.toEditorTask(two, two.id, EditorStatus.UPDATE, two.day, null).apply { subtasks[0].text = "Boots" }
        assertTrue(mapper.needsRecurringAnswer(two, twoEntity))
        // a copy goes to the given day with fresh subtask ids; an added task starts at the given time
        val copy = mapper.toEditorTask(stored, "c", EditorStatus.COPY, "2026-03-09", LocalTime(18, 0))
        // Both the day and the start day take the requested copy day rather than the stored one.
        assertEquals(listOf("2026-03-09", "2026-03-09"), listOf(copy.day.day, copy.startDay.day))
        // For ADD the given 18:00 becomes the entity's start time.
        assertEquals(LocalTime(18, 0), mapper.toEditorTask(stored, "a", EditorStatus.ADD, "2026-03-09", LocalTime(18, 0)).startTime)
        // The copied subtask gets a new id, so the copy does not share subtask ids with the stored
        // task.
        assertNotEquals(stored.subtasks[0].id, copy.subtasks[0].id)
        // a start two days away cannot be stored as hours of the task's day
        assertThrows(IllegalArgumentException::class.java) { runBlocking { mapper.toTask(entity.copy(startDayOffset = 2)) } }
        // a new task with no title is named by the app's text and is not recurring
        val created = mapper.toTask(mapper.createNewTask("n", "", entity.symbol, entity.color, null, EditorStatus.CREATE))
        // The blank title is replaced with the text from StringResolver, and the new task's
        // recurring type is Once.
        assertEquals(listOf("Untitled task", "Once"), listOf(created.title, created.recurringType.name))
    }

    @Test
    fun recurringOptionsStayBehindPremiumAndAnEmptyEditorCloses() = runBlocking {
        val stored = task("r", recurring = true)
        val entity = mapper.toEditorTask(stored, stored.id, EditorStatus.UPDATE, stored.day, null)
        // cleared counts the clearFocus calls the actions make through this focus manager.
        var cleared = 0
        val focus = object : FocusManager {
            override fun clearFocus(force: Boolean) { cleared++ }
            override fun moveFocus(focusDirection: FocusDirection) = false
        }
        val routes = mutableListOf<String>()
        // shown is the dialog flag the first RecurringAlertAction form sets, and routes collects
        // the navigation it asks for.
        val shown = mutableStateOf(false)
        // billing answers unpaid, so the recurring options lead to the paywall route
        RecurringAlertAction(EditorUiState.EditTask(TaskAction.UpdateTask, {}, entity), this, shown, { routes += it }, focus).invoke()
        // When unpaid, the action navigates to the recurring route and leaves the dialog hidden.
        assertEquals(listOf("recurring"), routes)
        assertEquals(false, shown.value)
        // With isPremium set on the entity, the same action shows the dialog instead.
        RecurringAlertAction(EditorUiState.EditTask(TaskAction.UpdateTask, {}, entity.copy(isPremium = true)), this, shown, { routes += it }, focus).invoke()
        assertEquals(true, shown.value)
        // a recurring task opens its options, a single one the other choice
        val options = mutableStateOf(false)
        val other = mutableStateOf(false)
        // This form takes the scope first and then two flags: a recurring entity sets options, and
        // a Once entity sets other.
        RecurringAlertAction(this, EditorUiState.EditTask(TaskAction.UpdateTask, {}, entity), options, other, focus).invoke()
        RecurringAlertAction(this, EditorUiState.EditTask(TaskAction.UpdateTask, {}, entity.copy(recurringType = app.model.RecurringType.Once)), options, other, focus).invoke()
        assertEquals(listOf(true, true), listOf(options.value, other.value))
        var closed = 0
        // Each state goes through CloseIfNeededEffect with a counter as the screen controller and
        // no focus manager.
        for (state in listOf(EditorUiState.Empty(TaskAction.Empty, {}, emptyList(), "", entity.symbol), EditorUiState.EditTask(TaskAction.UpdateTask, {}, entity))) {
            @Suppress("UNCHECKED_CAST")
            launch(block = CloseIfNeededEffect(state, ScreenController { closed++ }, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        }
        // yield gives the launched effects a turn on runBlocking's thread before the counts are
        // read.
        kotlinx.coroutines.yield()
        // One close means only one of the two states closed the screen. The effects got no focus
        // manager, so all three clears come from the alert actions above.
        assertEquals(listOf(1, 3), listOf(closed, cleared))
    }

    @Test
    fun requestRolePrefersItsReturnThenAnExactCount() {
        // Built with a representation return, a select of every column, an empty JSON body, the
        // public schema and PATCH.
        val request = TaskRepository(Returning.Representation(), linkedMapOf("select" to "*"), JsonObject(emptyMap()), "public", HttpMethod.Patch)
        // The return preference comes first and an exact count follows.
        assertEquals(listOf("return=representation", "count=exact"), request.preferences())
        assertEquals(listOf(HttpMethod.Patch, "public"), listOf(request.method(), request.schema()))
    }
}
