/*
 * Starts returning both offsets to zero and returns at once, launching one coroutine per axis so
 * both animations run concurrently.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.resetBothOffsets(
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>,
) {
    launch { resetOffsetX(offsetX) }
    launch { resetOffsetY(offsetY) }
}
