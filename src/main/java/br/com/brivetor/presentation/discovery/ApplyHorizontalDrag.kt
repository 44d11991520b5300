/*
 * Moves a horizontal offset by the full horizontal drag distance, with no animation.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

suspend fun applyHorizontalDrag(
    offsetX: Animatable<Float, AnimationVector1D>,
    dragAmount: Offset
) {
    // snapTo stops any running animation first, so an offset of 10 with a drag of 5 becomes 15 at
    // once.
    offsetX.snapTo(offsetX.value + dragAmount.x)
}
