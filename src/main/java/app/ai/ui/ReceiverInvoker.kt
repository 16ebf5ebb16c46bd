package app.ai.ui

import android.view.View
import android.view.contentcapture.ContentCaptureSession
import androidx.compose.ui.platform.coreshims.ContentCaptureSessionCompat
import androidx.lifecycle.viewModelScope
import app.account.AccountRefreshJob
import app.account.AccountUiState
import app.account.AccountViewModel
import app.ai.preview.CurrentTimeState
import app.dialog.DialogActions
import app.schedule.ScheduleReloadJob
import app.schedule.ScheduleViewModel
import app.tasks.TasksLoadJob
import app.tasks.TasksSyncJob
import app.tasks.TasksViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * Bound function reference that forwards to one of several receiver methods,
 * chosen by [caseIndex].
 */
class ReceiverInvoker(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {

    /**
     * Each case casts receiver to the type that case expects, so caseIndex and receiver must be
     * paired when constructed or the cast throws ClassCastException.
     */
    override fun invoke(): Any? =
        when (caseIndex) {
            0 -> {
                (receiver as AiPlannerViewModel)._dialogState.update { RecurrenceDialog.None }
                Unit
            }

            1 -> {
                val timeState = receiver as CurrentTimeState
                // The clock is read once, and that single instant is stored as the selected time.
                val time: DateTime = timeState.clock.now(null)
                timeState.timeHolder.selected.value = time
                Unit
            }

            2 -> {
                val viewModel = receiver as TasksViewModel
                // Launched on viewModelScope, so the load is cancelled when the view model is
                // cleared; invoke returns before it finishes.
                viewModel.viewModelScope.launch(block = TasksLoadJob(viewModel, null))
                Unit
            }

            3 -> {
                val viewModel = receiver as TasksViewModel
                viewModel.viewModelScope.launch(block = TasksSyncJob(viewModel, null))
                Unit
            }

            4 -> {
                val viewModel = receiver as AccountViewModel
                viewModel.viewModelScope.launch(block = AccountRefreshJob(viewModel, null))
                Unit
            }

            5 -> {
                val uiState = (receiver as AccountViewModel).uiState
                // Only the subtype held at this moment picks the branch; Loading has no isLoading
                // flag and is left unchanged.
                when (uiState.value) {
                    is AccountUiState.InitialSetup ->
                        uiState.update { (it as AccountUiState.InitialSetup).copy(isLoading = false) }

                    is AccountUiState.RequestCode ->
                        uiState.update { (it as AccountUiState.RequestCode).copy(isLoading = false) }

                    is AccountUiState.ValidSession ->
                        uiState.update { (it as AccountUiState.ValidSession).copy(isLoading = false) }

                    is AccountUiState.Loading -> Unit
                }
                Unit
            }

            7 -> {
                val view = receiver as View
                // The view is marked important for content capture before its session is read;
                // invoke returns null when the view has no session.
                view.importantForContentCapture = View.IMPORTANT_FOR_CONTENT_CAPTURE_YES
                val contentCaptureSession: ContentCaptureSession? = view.contentCaptureSession
                if (contentCaptureSession == null) null else ContentCaptureSessionCompat.toContentCaptureSessionCompat(contentCaptureSession, view)
            }

            8 -> {
                val viewModel = receiver as ScheduleViewModel
                viewModel.viewModelScope.launch(block = ScheduleReloadJob(viewModel, null))
                Unit
            }

            // Cases 8 and 9 launch the same reload job.
            9 -> {
                val viewModel = receiver as ScheduleViewModel
                viewModel.viewModelScope.launch(block = ScheduleReloadJob(viewModel, null))
                Unit
            }

            // Three case indices share confirm, and 11, 13 and 15 share dismiss.
            10, 12, 14 -> {
                (receiver as DialogActions).confirm()
                Unit
            }

            11, 13, 15 -> {
                (receiver as DialogActions).dismiss()
                Unit
            }

            /* Other libraries' internals merged into this class; app code cannot reach them.

            6 -> (receiver as P.f_2).v0()

            16 -> {
                (receiver as b.A_2).e()
                Unit
            }

            17 -> {
                (receiver as b.A_2).e()
                Unit
            }

            18 -> u0.x_2.F0((receiver as t.U_2).t_3)

            else -> {
                val receiverImpl = receiver as u0.g_2
                val focusModifier = receiverImpl.a
                val focusTargetNode = focusModifier.h
                val focusTargets = receiverImpl.c
                val focusEvents = receiverImpl.d

                // With no focus target node, every node still queued in focusEvents is set
                // inactive.
                if (focusTargetNode == null) {
                    markInactive(focusEvents)
                } else if (focusTargetNode.isAttached) {
                    if (focusTargets.c(focusTargetNode)) {
                        focusTargetNode.D0()
                    }

                    val focusState: u0.w_2 = focusTargetNode.C0()

                    if (!focusTargetNode.node.isAttached) {
                        K0.a_2.c("visitAncestors called on an unattached node")
                    }

                    var remainingSet: p0.t_2? = focusTargetNode.node

                    var ancestor: N0.K_2? = N0.f_2.v(focusTargetNode)

                    // Number of focus targets passed so far while walking up the tree.
                    var focusTargetCount = 0

                    while (ancestor != null) {
                        // Mask 5120 is 1024 plus 4096; ancestors whose children carry neither bit
                        // are skipped.
                        if (((ancestor.R.g as p0.t_2).aggregateChildKindSet and 5120) != 0) {
                            while (remainingSet != null) {
                                if ((remainingSet.kindSet and 5120) != 0) {
                                    if ((remainingSet.kindSet and 1024) != 0) {
                                        focusTargetCount++
                                    }
                                    if (remainingSet is u0.e_2 && focusEvents.c(remainingSet)) {
                                        // Only event nodes below or at the first focus target get
                                        // its real state; above a second target they get
                                        // ActiveParent.
                                        if (focusTargetCount <= 1) {
                                            remainingSet.M(focusState)
                                        } else {
                                            remainingSet.M(u0.w_2.ActiveParent)
                                        }
                                        // Removed once notified, so markInactive later touches
                                        // only nodes the walk never reached.
                                        focusEvents.l(remainingSet)
                                    }
                                }
                                remainingSet = remainingSet.parent
                            }
                        }
                        ancestor = ancestor.G()
                        val nodes = ancestor?.R
                        remainingSet = if (nodes == null) {
                            null
                        } else {
                            nodes.f as N0.E0_2
                        }
                    }

                    markInactive(focusEvents)
                }

                if (focusModifier.h == null || focusModifier.c.C0() == u0.w_2.Inactive) {
                    focusModifier.d()
                }

                // Both sets are cleared and e reset, so the next invoke starts empty.
                focusTargets.b()
                focusEvents.b()

                receiverImpl.e = false

                Unit
            }

    /** Sets every node still held in [set] to the inactive focus state. */
    private fun markInactive(set: o.I_2) {
        val elements = set.b
        val metadata = set.a
        // With fewer than two metadata longs nothing is scanned.
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var slot = metadata[i]
                // Skip groups that hold no full slot.
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // Groups before lastIndex scan 8 slots; the group at lastIndex scans 7, then
                    // the loop stops. With lastIndex 2, groups 0 and 1 scan 8 each and group 2
                    // scans 7.
                    val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until slotCount) {
                        // A control byte below 128 marks a full slot; its element sits at index
                        // group × 8 + j.
                        if ((slot and 0xffL) < 128L) {
                            (elements[(i shl 3) + j] as u0.e_2).M(u0.w_2.Inactive)
                        }
                        slot = slot shr 8
                    }
                    if (slotCount != 8) {
                        break
                    }
                }
                if (i == lastIndex) {
                    break
                }
                i++
            }
        }
    }
            */

            else -> Unit
        }
}
