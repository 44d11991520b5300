/*
 * Suspends while the vertical offset eases to zero over 250 ms, slower than the 150 ms reset.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun settleOffsetY(offsetY: Animatable<Float, AnimationVector1D>) {
    offsetY.animateTo(0f, tween(250))
}
