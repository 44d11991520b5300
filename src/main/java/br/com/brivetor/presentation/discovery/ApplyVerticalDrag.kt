package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

/**
 * Snapping cancels any running animation; a 40 px drag moves the card 10 px.
 */
suspend fun applyVerticalDrag(
    offsetY: Animatable<Float, AnimationVector1D>,
    dragAmount: Offset
) {
    // Vertical movement follows the finger only at a quarter of the drag distance
    offsetY.snapTo(offsetY.value + (dragAmount.y * 0.25f))
}
