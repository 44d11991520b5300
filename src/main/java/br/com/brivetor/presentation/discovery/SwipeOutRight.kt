/*
 * Slides the horizontal offset to 1200 over 300 ms, then reports RIGHT to onSwiped.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun swipeOutRight(
    offsetX: Animatable<Float, AnimationVector1D>,
    onSwiped: (SwipeDirection) -> Unit,
) {
    offsetX.animateTo(1200f, tween(300))
    // Skipped if the animation is cancelled, because animateTo then throws.
    onSwiped(SwipeDirection.RIGHT)
}
