/*
 * Suspends while the vertical offset animates to zero over 150 ms, quicker than the 250 ms settle.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun resetOffsetY(offsetY: Animatable<Float, AnimationVector1D>) {
    offsetY.animateTo(0f, tween(150))
}
