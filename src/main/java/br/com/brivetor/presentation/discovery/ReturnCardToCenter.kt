/*
 * Returns both offsets to zero at once, running one 250 ms animation per axis.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.returnCardToCenter(
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>
) {
    // Each axis runs in its own coroutine in the receiver scope, so both animate in parallel.
    launch { animateOffsetXToZero(offsetX) }
    // The function returns once both coroutines are launched and does not wait for the animations
    // to finish.
    launch { animateOffsetYToZero(offsetY) }
}
