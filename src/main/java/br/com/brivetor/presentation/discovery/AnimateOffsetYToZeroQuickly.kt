/*
 * Animates a vertical offset back to zero like the 250 ms variant, but using a shorter 200 ms
 * tween.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun animateOffsetYToZeroQuickly(offsetY: Animatable<Float, AnimationVector1D>) {
    // The call suspends until the offset reaches zero or another animation on the same Animatable
    // cancels it.
    offsetY.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 200)
    )
}
