/*
 * Returns both offsets to zero at once, using the 200 ms per-axis animations.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.returnCardToCenterQuickly(
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>
) {
    // Both coroutines are children of the receiver scope, so cancelling that scope stops both
    // animations.
    launch { animateOffsetXToZeroQuickly(offsetX) }
    // The function returns right after launching, so callers cannot rely on the card being centred
    // yet.
    launch { animateOffsetYToZeroQuickly(offsetY) }
}
