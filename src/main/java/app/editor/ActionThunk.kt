package app.editor

import android.app.ActivityManager
import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import app.content.ContentHolder
import app.labels.LabelState
import app.options.OptionsEvent
import app.options.OptionsStateHolder
import app.options.ToggleRow
import app.time.ClockState

import org.joda.time.DateTime

/**
 * Runs the branch chosen by kind against entity. Each branch casts entity to the type it
 * expects, so a mismatched pair throws ClassCastException.
 */
class ActionThunk(val entity: Any, val kind: Int): () -> Any? {

    override fun invoke(): Any? {

        when (kind) {


            0 -> {

                val text = entity as String

                // The cursor sits collapsed at the end of the text: for "abc" the selection is
                // TextRange(3, 3).
                val textFieldValue = TextFieldValue(
                    text,
                    selection = TextRange(
                        text.length,
                        text.length
                    ),
                )

                // Wrapping the value in mutable state lets edits made through it trigger
                // recomposition.
                return mutableStateOf(textFieldValue)
            }


            1 -> {


                val imageOnly = ActivityResultContracts.PickVisualMedia.ImageOnly
                val imageAndVideo = ActivityResultContracts.PickVisualMedia.ImageAndVideo
                val sdk = Build.VERSION.SDK_INT

                // queries the picker limit wherever the photo picker is available
                if (sdk >= 33 || SdkExtensions.getExtensionVersion(30) >= 2) {
                    MediaStore.getPickImagesMaxLimit()
                }

                if (sdk >= 33 || SdkExtensions.getExtensionVersion(30) >= 2) {
                    MediaStore.getPickImagesMaxLimit()
                }

                val request = PickVisualMediaRequest.Builder()

                request.setMediaType(imageAndVideo)

                if (sdk >= 33 || SdkExtensions.getExtensionVersion(30) >= 2) {
                    MediaStore.getPickImagesMaxLimit()
                }

                request.setMediaType(imageOnly)

                (entity as ActivityResultLauncher<PickVisualMediaRequest>).launch(request.build())
                return Unit
            }


            4 -> {

                val data = entity as ContentHolder

                return data.source.get()
            }

            6 -> {
                val event = OptionsEvent

                (entity as OptionsStateHolder).onEvent(event)
                return Unit
            }


            7 -> {

                val rowItem = entity as ToggleRow

                val onToggle = rowItem.onToggle
                val item = rowItem.item


                // Reports the opposite of the item's current checked state. The item itself is not
                // modified in this branch.
                onToggle.invoke(item, !item.isChecked())
                return Unit
            }

            12 -> {
                val clock = entity as ClockState
                // A null value is returned as null. A non-null value that is not a DateTime
                // throws.
                return clock.now.value as DateTime?
            }

            18 -> {
                val labelState = entity as LabelState


                return labelState.label.value as String?
            }


            23 -> {
                val pair = entity as Pair<*, *>

                return mapOf(pair)
            }


            /* Other libraries' internals merged into this class; app code cannot reach them.

import V.M4_2
import V.S2_2
import V.d2_2
import V.d6_2

            2 -> {
                (entity as androidx.compose.foundation.lazy.layout.b_2).j?.let { N0.f_2.m(it) }
                return Unit
            }


            3 -> {

                return entity as v0.c_2
            }

            5 -> {

                val data = entity as G.c_2

                // Passes the inverse of J, so each call flips it.
                data.K.invoke(!data.J)
                return Unit
            }


            8 -> {

                val type = entity as Y0.g_2
                return type
            }

            9 -> {
                val period = entity as v.t0_2
                return I.G0_2(period, 0f)

            }

            10 -> {
                val element = entity as I.f0_2

                return element.d()
            }

            11 -> {

                val start = entity as m1.k_2
                val now = start.e()

                return m1.j_2(now)


            }

            13 -> {


                val status = entity as o4.b_2

                status.K()
                return Unit
            }

            14 -> {
                val status = entity as P.f_2

                return status.v0()

            }


            15 -> {
                val animator = entity as L.g_2
                animator.close()
                return Unit
            }


            16 -> {

                val remoteAction = entity as RemoteAction

                val action = remoteAction.getActionIntent()
                // From API 34 the send carries an options bundle, and a cancelled PendingIntent is
                // only logged. Below 34 the send has no options, and CanceledException reaches the
                // caller.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    try {
                        action.send(N.r_2.d(ActivityOptions.makeBasic()).toBundle())
                    } catch (ex: PendingIntent.CanceledException) {
                        io.sentry.android.core.r_2.c(
                            "TextClassification",
                            "error sending pendingIntent: $action error: $ex"
                        )
                    }
                } else {
                    action.send()
                }
                return Unit
            }


            17 -> {
                val ref: p0.t_2 = entity as O.h

                // A ref that is not attached skips the lookup and yields L.c_2.b.
                val rootView = if(ref.isAttached ) {
                    M4.b_2.M(ref)
                } else {
                    L.c_2.b
                }

                return rootView
            }


            19 -> {
                val status = entity as R.p_2

                val view = status.m as View
                return view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            }

            20 -> {
                val status = entity as R.v_2

                // Passing false creates the connection as not a full editor.
                return BaseInputConnection(status.a, false)
            }


            21 -> {
                val animator = entity as S.h

                animator.B = null
                N0.f_2.v(animator).U()
                N0.f_2.v(animator).R()
                N0.f_2.m(animator)
                return true
            }

            22 -> {
                val animator = entity as S.k_2

                animator.x = null
                N0.f_2.v(animator).U()
                N0.f_2.v(animator).R()
                N0.f_2.m(animator)
                return true
            }

            24 -> {

                val y3Entity = entity as y3.k_2
                val context = y3Entity.n as Context

                // Low-RAM devices get 15% of the app's memory class and others get 20%. If the
                // service lookup fails, 20% is used.
                val percentOfMemory = try {
                    val am = context.getSystemService(ActivityManager::class.java)
                    if (am.isLowRamDevice) 0.15 else 0.2
                } catch (e: Exception) {
                    0.2
                }

                // Both possible values pass. The check would throw IllegalArgumentException only
                // if either constant moved outside [0, 1].
                require(percentOfMemory in 0.0..1.0) { "percent must be in the range [0.0, 1.0]." }

                val cpuCount = M3.g_2(1)


                // This is the memory class in megabytes. The value 256 remains if the lookup below
                // throws.
                var defaultMaxSize = 256
                try {

                    val am = context.getSystemService(ActivityManager::class.java)
                    val largeHeap =
                        (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0
                    // Apps that set the large-heap flag use the larger memory class.
                    val memoryClass = if (largeHeap) am.largeMemoryClass else am.memoryClass
                    defaultMaxSize = memoryClass
                } catch (e: Exception) {
                    // keeps the default memory class
                }

                // Converts megabytes to bytes and truncates. For example, 256 MB at 20% gives
                // 268435456 × 0.2 = 53687091 bytes.
                val memLimit = (percentOfMemory * (defaultMaxSize * 1048576L)).toLong()

                val memCache = I0.d_2(memLimit, cpuCount)
                val it = c4.d_2(memCache, cpuCount)


                return it
            }

            25 -> {

                val status = entity as k8.d_2

                return status.e()
            }

            26 -> {

                val type = entity as U.a_2

                N0.f_2.m(type)
                return Unit
            }


            27 -> {

                val status = entity as d6_2
                // Falls back to 0f when o, or its a, is null.
                return (status.o as d2_2?)?.a?.a() ?: 0f
            }


            28 -> {
                (entity as S2_2).p()
                return Unit
            }


            else -> {

                return (entity as M4_2).d
            }
            */

            else -> return Unit
        }

    }
}
