/*
 * Drives the whole app under Robolectric by finding Compose semantics nodes and calling their
 * click and set-text actions directly, then checks both the screen texts and what was stored in
 * the activity's task store. Every test gets a fresh activity, because JUnit builds a new instance
 * of the class for each test method. Each action is followed by rounds of main-looper idling, and
 * the waits poll the screen texts or the activity's route list until the expected state shows. A
 * wait that runs out does not fail by itself; the assertion after it reports the problem.
 */
package app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.data.task
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.joda.time.DateTime
import org.robolectric.shadows.ShadowLooper
import permission.PermissionChoice
import permission.PermissionOption
import stubs.AiPlanningServer
import java.util.concurrent.TimeUnit
import util.TimeUtils

/** The app from its start, driven through the screen's controls. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MainActivityTest {
    /**
     * JUnit makes a new test instance for each method, so this activity and its stores belong to
     * one test only.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Reads the merged semantics tree again on every call, so it reflects the state after the last
     * idle.
     */
    private fun nodes() = StartApp.screenNodes(activity)

    /**
     * One call runs the main looper 20 times, about 200 ms in all, with short sleeps between runs
     * so that work finishing on other threads can post its results back before the next run.
     */
    private fun idle() = repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }

    private fun texts() = StartApp.screenTexts(activity)

    /** Lets the animations a test leaves running end: a frame left pending would hold up the next test's screen. */
    @After
    fun settle() = ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

    /** Clicks the control whose own or merged text is [label] (the first one after the text [after]). */
    private fun click(label: String, after: String? = null) {
        // dropWhile keeps the node that carries [after], so the search starts at that node. The
        // chosen node must have an OnClick action and carry [label] itself or in a direct child.
        // If no node matches, first throws NoSuchElementException.
        val node = nodes().dropWhile { n -> after != null && n.config.getOrNull(SemanticsProperties.Text).orEmpty().none { it.text == after } }.first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                (listOf(n) + n.children).any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        }
        // Runs the click action directly instead of sending a touch, so the node does not need to
        // be on screen or hit-tested.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun startsOnThePlannerAndAcceptsASuggestionTypedOnScreen() {
        idle()
        assertTrue(texts().contains("What do you want to plan?"))
        // The first node with a SetText action is taken to be the prompt field.
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Swim at 7:30 for 45 minutes on 2030-05-06 and read at 9pm on 2030-05-06"))
        idle()
        click("Plan")
        // Each round is a full idle() call, so this waits up to about ten seconds for the
        // planner's answer.
        repeat(50) { if ("Accept" !in texts()) idle() }
        val shown = texts()
        // The message lists every screen text if the check fails. Swim starts at 7:30, and 45
        // minutes later gives 8:15.
        assertTrue(shown.toString(), "CREATE: Swim" in shown && "May 6, 2030 7:30 AM – 8:15 AM" in shown && "CREATE: Read" in shown)
        // Takes the first Accept from the top, which is the Swim card's.
        click("Accept")
        // the other suggestion, edited and saved in the editor, counts as accepted too
        click("Edit")
        // Waits until the editor route is on top and the Read suggestion's title is shown.
        repeat(50) { if (activity.routes.lastOrNull() != "editor" || "Read" !in texts()) idle() }
        // The editor's confirm button may read Save or Create, and either one is accepted here.
        click(if ("Save" in texts()) "Save" else "Create")
        // routes grows as screens are opened, and last() is the current screen.
        repeat(50) { if (activity.routes.last() != "planner") idle() }
        val stored = runBlocking { activity.tasks.getRecentTasks(5).first() }
        assertEquals(setOf("Swim", "Read"), stored.map { it.title }.toSet())
        // Two cards read Accepted: one accepted directly and one saved through the editor.
        assertEquals(2, texts().count { it == "Accepted" })
    }

    /** Stores a weekly Gym, a Dentist and a Call grandma task and plans [prompt] on the screen. */
    private fun planWithStoredTasks(prompt: String) {
        idle()
        runBlocking {
            // The helper's weekly Gym task starts at 7.5; the copy gives it the title and clears
            // repeatEnd.
            activity.tasks.upsertTask(task("gym", recurring = true).copy(title = "Gym", repeatEnd = ""))
            activity.tasks.upsertTask(task("dentist").copy(title = "Dentist"))
            // The helper's day is 2026-03-02, so this all-day task's card reads "2026-03-02 all
            // day".
            activity.tasks.upsertTask(task("grandma").copy(title = "Call grandma", isAllDay = true))
        }
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(prompt))
        idle()
        click("Plan")
        repeat(50) { if ("Accept" !in texts()) idle() }
    }

    @Test
    @Config(qualifiers = "h1400dp") // three cards and the Accept all button below them
    fun thePlannerUpdatesDeletesAndArchivesStoredTasksNamedInThePrompt() {
        planWithStoredTasks("Move gym on 2030-05-06 to 7am and delete dentist and archive call grandma")
        assertTrue(texts().containsAll(listOf("UPDATE: Gym", "DELETE: Dentist", "ARCHIVE: Call grandma", "2026-03-02 all day")))
        // The button's label carries the count of pending suggestions, here three.
        click("Accept all (3)")
        // Of the three tasks only Gym repeats, so the batch scope prompt counts 1, and "All"
        // answers it.
        assertTrue("Repeating tasks that change: 1" in texts())
        click("All")
        val tasks = activity.tasks
        runBlocking {
            // "7am" became 7f, replacing the helper's 7.5f.
            assertEquals(7f, tasks.getTask("gym")!!.startTime)
            assertTrue(tasks.getTask("dentist")!!.isDeleted && tasks.getTask("grandma")!!.isArchived)
            // Dentist was deleted and Call grandma archived, so both are expected to be left out
            // of the recent tasks.
            assertEquals(listOf("Gym"), tasks.getRecentTasks(5).first().map { it.title })
        }
        assertEquals(3, texts().count { it == "Accepted" })
    }

    @Test
    fun theScopeAnswerGoesToTheSuggestionThatAskedForIt() {
        planWithStoredTasks("Read at 9pm and move gym on 2030-05-06 to 7am")
        // Read is the selected card; the Gym update's Accept asks for the scope, Read's (stored at once) does not
        click("Accept", after = "UPDATE: Gym")
        click("Accept")
        // Answering only now, after Read was stored, checks that the answer reaches Gym and not
        // the last card clicked.
        click("Only this")
        runBlocking {
            // "Only this" detaches the 2030-05-06 occurrence into a task of its own at 7f, while
            // the series keeps 7.5f.
            val occurrence = activity.tasks.observeOccurrence("gym", "2030-05-06").first()!!
            assertTrue(occurrence.isDetached)
            assertEquals("Gym" to 7f, activity.tasks.getTask(occurrence.detachedTaskId!!)!!.let { it.title to it.startTime })
            assertEquals(7.5f, activity.tasks.getTask("gym")!!.startTime)
            assertTrue(activity.tasks.getRecentTasks(10).first().any { it.title == "Read" })
        }
    }

    @Test
    fun anExampleFillsThePromptAndTheAnswerIsRatedAndSharingAllowedFromTheScreen() {
        idle()
        // The example chip puts the string resource's text into the prompt field, which the next
        // check reads back.
        click("A busy day")
        val example = activity.getString(R.string.example_day_prompt)
        assertTrue(example in texts())
        click("Plan")
        repeat(50) { if ("Helpful" !in texts()) idle() }
        click("Helpful")
        // The stub server logs each rating as (prompt, helpful).
        assertEquals(example to true, AiPlanningServer.feedback.last())
        click("Allow")
        repeat(50) { if ("Prompts shared" !in texts()) idle() }
        // Allow is expected to be saved as the share permission in the planner's preferences.
        val permission = runBlocking { activity.planner.preferences.shareFunctionPermissionFlow().first() }
        assertEquals(PermissionOption(PermissionChoice.Allow), permission)
    }

    @Test
    fun theEditorOpensEmptyFromThePlannerAndSavesACreatedTask() {
        idle()
        click("New task")
        repeat(50) { if ("Create" !in texts()) idle() }
        // The empty editor shows Create along with the suggested titles Workout and Read.
        assertTrue(texts().containsAll(listOf("Create", "Workout", "Read")))
        val name = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        name.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Bake bread"))
        idle()
        // The first Create turns the typed name into the form; the second, after the edits, stores
        // the task.
        click("Create")
        // in the form: rename, add an alert; the alert sound and repeating (premium) only open their routes
        val title = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        title.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Bake rye bread"))
        idle()
        click("Add alert")
        click("Sound")
        click("Repeat…")
        click("Create")
        repeat(50) { if (activity.routes.last() != "planner") idle() }
        // Sound opened the notifications route and Repeat… opened the recurring route before the
        // save returned to the planner.
        assertEquals(listOf("editor", "notifications", "recurring", "planner"), activity.routes)
        val stored = runBlocking { activity.tasks.getRecentTasks(5).first() }.single()
        assertEquals("Bake rye bread" to 2, stored.title to stored.alerts.size)
    }

    @Test
    fun aRecentTaskChosenFromTheEmptyEditorIsStoredOnTheSelectedDay() {
        // A stored Swim task makes Swim appear among the editor's recent choices.
        runBlocking { activity.tasks.upsertTask(task("old").copy(title = "Swim")) }
        idle()
        click("New task")
        repeat(50) { if ("Swim" !in texts()) idle() }
        click("Swim")
        click("Day after")
        click("Create")
        repeat(50) { if (activity.routes.last() != "planner") idle() }
        // The stored "old" row is left out, so single() finds the copy that was just created.
        val stored = runBlocking { activity.tasks.getRecentTasks(5).first() }.single { it.id != "old" }
        // "Day after" moves the copy to tomorrow, compared through the same day key the app
        // stores.
        assertEquals("Swim" to TimeUtils.dayKey(DateTime.now().plusDays(1)), stored.title to stored.day)
    }
}
