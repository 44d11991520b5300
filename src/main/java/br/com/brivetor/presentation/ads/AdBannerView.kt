/*
 * Draws a full-width, 50 dp strip labelled "Publicidade" for non-Gold users.
 */
package br.com.brivetor.presentation.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: a plain placeholder for
 * non-Gold users and nothing for Gold users. Loads nothing from any network.
 */
@Composable
fun AdBannerView(isGoldUser: Boolean) {
    // Gold users get nothing emitted, so the banner takes no space at all.
    if (isGoldUser) return
    // A fixed height and the surfaceVariant background give the same footprint wherever the banner
    // is placed.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center
    ) {
        Text("Publicidade", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
