/*
 * Suspends while the horizontal offset eases to zero over 250 ms, slower than the 150 ms reset.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun settleOffsetX(offsetX: Animatable<Float, AnimationVector1D>) {
    offsetX.animateTo(0f, tween(250))
}
