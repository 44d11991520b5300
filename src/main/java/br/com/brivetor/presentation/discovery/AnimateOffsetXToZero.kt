/*
 * Animates a horizontal offset back to zero using a 250 ms tween with its default easing.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun animateOffsetXToZero(offsetX: Animatable<Float, AnimationVector1D>) {
    // The call suspends until zero is reached, or until another animation on the same Animatable
    // cancels it.
    offsetX.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 250)
    )
}
