/*
 * Wraps one untyped callback so that a single class can serve many call sites. The kind number
 * picks how the incoming value is cast and converted, mostly into a planner event, before it is
 * passed on. Kinds 7 and 9 return the callback's result, and the others return Unit. Kind 7
 * reaches Compose snapshot internals, which the file-level suppression makes accessible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ai.ui

import aiplanner.AiResponseFeedback
import android.net.Uri
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.lock
import androidx.compose.runtime.snapshots.openSnapshots
import androidx.compose.ui.focus.FocusState
import app.ai.data.PromptExample
import com.github.skydoves.colorpicker.compose.ColorEnvelope
import permission.PermissionState

internal class PlannerCallbackAdapter(
    private val kind: Int,
    private val callback: (Any?) -> Any?
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // A null Uri skips the callback entirely.
            0 -> (value as Uri?)?.let { callback(ImageCaptured(it)) }
            1 -> callback(SavePermission(value as PermissionState))
            2 -> callback(PrefillExample(value as PromptExample))
            3 -> callback(AiResponseReceived(value as AiResponseFeedback))
            4 -> callback(IsFocused((value as FocusState).isFocused))
            5 -> {
                val text = value as String
                // Text longer than 2000 characters is not forwarded, so over-long input never
                // becomes a PromptChanged event.
                if (text.length <= 2000) {
                    callback(PromptChanged(text))
                }
            }
            6 -> callback(value as Boolean)
            7 -> {
                // Registers the newly taken snapshot as open.
                val snapshot = callback(value as SnapshotIdSet) as Snapshot
                // The shared open-snapshot set is replaced under the snapshot lock, so concurrent
                // registrations do not overwrite each other.
                synchronized(lock) {
                    openSnapshots = openSnapshots.set(snapshot.id)
                }
                return snapshot
            }
            8 -> {
                val color = value as ColorEnvelope
                // Colour changes not made by the user stop here. For user picks, FF112233 is
                // forwarded as #112233, and any other length goes on unchanged.
                if (!color.fromUser) return Unit
                // An 8-digit hex code carries alpha first; only the RGB part is passed on.
                callback(color.hexCode.takeIf { it.length == 8 }?.let { "#${it.substring(2)}" } ?: color.hexCode)
            }
            9 -> return callback(value as Long)
            10 -> callback(value as Int)
            else -> callback(value as Int)
        }
        return Unit
    }
}
