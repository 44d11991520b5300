/*
 * Draws one suggested meeting place as a padded row: the place's icon text at 28sp, then a column
 * holding the name and estimated distance on one line, the vibe, and a faded address. It holds no
 * state and reads only the place given to the constructor, so the same suggestion always renders
 * the same way.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivetor.presentation.theme.EloPrimary

private class DatePlaceCardContent(
    private val place: DatePlaceSuggestion
) {

    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(place.icon, fontSize = 28.sp)
            Spacer(Modifier.width(12.dp))
            // Inside the Row, weight(1f) gives this column all the width left after the icon and
            // the 12dp spacer.
            Column(Modifier.weight(1f)) {
                // SpaceBetween puts the name at the left edge and the distance at the right edge
                // of that width.
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(place.name, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Text(place.distanceEstimated, fontSize = 11.sp, color = EloPrimary, fontWeight = FontWeight.SemiBold)
                }
                Spacer(Modifier.height(2.dp))
                Text(place.vibe, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(2.dp))
                // The address uses the same colour as the vibe line at 70% alpha, so it reads as
                // the least important line.
                Text(
                    place.address,
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                )
            }
        }
    }
}
