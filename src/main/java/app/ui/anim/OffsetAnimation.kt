/*
 * Supplies the converter and threshold that Compose animations need to animate an Offset.
 */
package app.ui.anim

import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified

/** Offset animation settings (Compose keeps its own copies private): an unspecified offset animates as NaN. */
val UnspecifiedSafeOffsetVectorConverter = TwoWayConverter<Offset, AnimationVector2D>(
    convertToVector = { if (it.isSpecified) AnimationVector2D(it.x, it.y) else AnimationVector2D(Float.NaN, Float.NaN) },
    convertFromVector = { Offset(it.v1, it.v2) },
)

/**
 * The same small threshold applies on both axes: an offset spring counts as settled once both
 * coordinates are within it of the target.
 */
val OffsetDisplacementThreshold = Offset(Spring.DefaultDisplacementThreshold, Spring.DefaultDisplacementThreshold)
