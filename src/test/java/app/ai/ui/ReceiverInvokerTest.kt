/*
 * Checks ReceiverInvoker's dispatch by the effect each case index has on the receiver it is given.
 * Case 0 on the planner view model clears the dialog, case 5 on the account view model turns
 * loading off, and cases 10 and 11 on DialogActions run its confirm and dismiss callbacks. Only
 * these observed effects are asserted.
 */
package app.ai.ui

import alarms.AlarmScheduler
import app.account.AccountUiState
import app.account.AccountViewModel
import app.ai.AiManager
import app.ai.mapper.ChatGptTaskMapper
import app.ai.pending.PendingAiTaskRepository
import app.analytics.Analytics
import app.data.TaskDataSource
import app.data.openSettings
import app.data.openTaskDb
import app.database.NotificationsDatabase
import app.debug.DebugMetaSource
import app.dialog.DialogActions
import app.editor.TaskRepository
import app.id.IdProvider
import app.logging.ErrorLogger
import app.network.ConnectionMonitor
import app.notifications.NotificationsDaoHolder
import app.premium.PremiumSubscriptionManager
import app.sync.RemoteSync
import app.time.DateTimeProvider
import app.timeline.TimelineNavigationEventHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.auth.AuthManager
import stubs.billing.BillingClientImpl

@RunWith(RobolectricTestRunner::class)
class ReceiverInvokerTest {
    /**
     * The receiver's runtime class goes in as the class argument; the name, descriptor and the
     * other numbers are the same for every case, and only [case] varies.
     */
    private fun invoke(receiver: Any, case: Int) =
        ReceiverInvoker(0, receiver, receiver.javaClass, "invoke", "invoke()V", 0, case).invoke()

    @Test
    fun resetClearsThePlannerDialog() {
        val context = RuntimeEnvironment.getApplication()
        val ids = IdProvider()
        val clock = DateTimeProvider()
        val mapper = ChatGptTaskMapper(ids, clock)
        val tasks: TaskDataSource = openTaskDb()
        val vm = AiPlannerViewModel(
            AiManager(mapper, ids, clock), openSettings("invoker"), DebugMetaSource(), tasks,
            TaskRepository().apply { formatter = clock },
            RemoteSync(AlarmScheduler(context), tasks, NotificationsDaoHolder(NotificationsDatabase.builder(context).build()), clock),
            clock, PendingAiTaskRepository(), ids, mapper, TimelineNavigationEventHolder(), Analytics(), ErrorLogger(context),
            PremiumSubscriptionManager(BillingClientImpl(context)), ConnectionMonitor(context),
        )
        // The dialog is set through the backing field so that the test starts from a non-None
        // dialog.
        vm._dialogState.value = RecurrenceDialog.Delete
        invoke(vm, 0)
        assertEquals(RecurrenceDialog.None, vm.dialogStateFlow.value)
    }

    @Test
    fun accountCaseEndsTheLoadingOfTheHeldState() {
        val vm = AccountViewModel(AuthManager())
        // Only isLoading should change, and the data-class equality below checks that the rest of
        // RequestCode is unchanged.
        vm.uiState.value = AccountUiState.RequestCode(isLoading = true)
        invoke(vm, 5)
        assertEquals(AccountUiState.RequestCode(isLoading = false), vm.uiState.value)
    }

    @Test
    fun dialogCasesConfirmAndDismiss() {
        val answers = mutableListOf<String>()
        // The two lambdas log their calls, so the order of the list shows which case ran which
        // callback.
        val actions = DialogActions({ answers += "confirm" }, { answers += "dismiss" })
        invoke(actions, 10)
        invoke(actions, 11)
        assertEquals(listOf("confirm", "dismiss"), answers)
    }
}
