/*
 * Provides button layouts and an offset animation from one composable holder, chosen by kind.
 * Kinds 0 and 1 build buttons whose clicks go through SheetAction with codes 0, 2 or 3. Kinds 2 to
 * 4 pass both callbacks to other sheet composables, and any other kind animates a position. Kinds
 * 0 to 4 return Unit, while the animation branch returns the Modifier built by onAction.
 */
package app.ai.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import app.ui.anim.OffsetDisplacementThreshold
import app.ui.anim.UnspecifiedSafeOffsetVectorConverter
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import app.components.PrimaryActionButton
import app.sheets.SheetButtonContents

/** Several composable bodies sharing one holder; [kind] selects which one runs. */
internal class SwitchingComposable(
	private val onAction: (Any?) -> Any?,
	private val onDismiss: () -> Unit,
	private val kind: Int
) {
	/**
	 * This constructor swaps the argument order and fixes kind at 5, which falls through to the
	 * else animation branch.
	 */
	constructor(onDismiss: () -> Unit, onAction: (Any?) -> Any?) : this(onAction, onDismiss, 5)

	@Composable
	operator fun invoke(receiver: Any?): Any? = when (kind) {
		0 -> {
			PrimaryActionButton(
				Modifier.padding(horizontal = 16.dp).padding(bottom = 16.dp).fillMaxWidth(),
				remember(onAction, onDismiss) { SheetAction(onAction, onDismiss, 0) }
			)
			Unit
		}
		1 -> {
			Column(
				modifier = Modifier.fillMaxWidth(),
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				OutlinedButton(
					onClick = remember(onAction, onDismiss) { SheetAction(onAction, onDismiss, 2) },
					modifier = Modifier.padding(horizontal = 16.dp),
					content = SheetButtonContents.topButton
				)
				Spacer(Modifier.height(8.dp))
				OutlinedButton(
					onClick = remember(onAction, onDismiss) { SheetAction(onAction, onDismiss, 3) },
					modifier = Modifier.padding(horizontal = 16.dp),
					content = SheetButtonContents.middleButton
				)
				Spacer(Modifier.height(8.dp))
				// The third button does not use SheetAction and calls onDismiss directly.
				OutlinedButton(
					onClick = onDismiss,
					modifier = Modifier.padding(horizontal = 16.dp),
					content = SheetButtonContents.bottomButton
				)
				Spacer(Modifier.height(8.dp))
			}
			Unit
		}
		2 -> {
			ActionSheetContent(onAction, onDismiss)
			Unit
		}
		3 -> {
			ChoiceSheetContent(onAction, onDismiss)
			Unit
		}
		4 -> {
			ConfirmSheetContent(onAction, onDismiss)
			Unit
		}
		else -> {
			// Here onDismiss supplies the target position and onAction turns the animated position into a modifier.
			@Suppress("UNCHECKED_CAST")
			val targetValue = remember { derivedStateOf(onDismiss as () -> Offset) }
			// Starting the animation at the current target means the first frame shows no
			// movement, and it only animates once the target changes.
			val animatable = remember {
				Animatable(targetValue.value, UnspecifiedSafeOffsetVectorConverter, OffsetDisplacementThreshold)
			}
			// Because the effect is keyed on Unit, it starts once when this branch enters
			// composition and keeps collecting, so each new target value triggers animateTo.
			LaunchedEffect(Unit) {
				snapshotFlow { targetValue.value }.collect { animatable.animateTo(it) }
			}
			val animatedCenter = animatable.asState()
			onAction({ animatedCenter.value }) as Modifier
		}
	}
}
