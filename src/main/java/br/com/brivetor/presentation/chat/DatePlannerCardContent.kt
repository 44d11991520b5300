package br.com.brivetor.presentation.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivetor.presentation.theme.EloPrimary

// Category keys DatePlannerDialog builds its suggestions from, with the tab label of each.
private val DATE_CATEGORIES = listOf(
    "Cafeteria" to "☕ Café",
    "Parque" to "🌳 Parque",
    "Barzinho" to "🍷 Bar",
    "Doces" to "🍦 Doces"
)

/**
 * Body of the date planner card. Category tabs, the place list and the invite text all write to
 * the dialog's state, so the dialog rebuilds the suggestions and resets place and text when the
 * category changes. Send hands the selected place and the edited text to onSendInvite.
 */
@Composable
internal fun DatePlannerCardContent(
    suggestions: List<DatePlaceSuggestion>,
    otherUserName: String,
    onSendInvite: (placeName: String, placeAddress: String, placeType: String, customMessage: String) -> Unit,
    onDismiss: () -> Unit,
    selectedCategory: MutableState<String>,
    selectedPlace: MutableState<DatePlaceSuggestion>,
    customInviteMessage: MutableState<String>
) {
    val itemContent = DatePlannerItemContent(suggestions, otherUserName, selectedPlace, customInviteMessage)
    Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("📍 Planejar Encontro", fontSize = 18.sp, fontWeight = FontWeight.Black)
            Icon(
                Icons.Default.Close,
                "Fechar",
                modifier = Modifier.size(20.dp).clickable { onDismiss() }
            )
        }
        Text(
            "Escolha um lugar para convidar $otherUserName",
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(12.dp))

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            DATE_CATEGORIES.forEach { (key, label) ->
                val isSelected = selectedCategory.value == key
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (isSelected) EloPrimary else MaterialTheme.colorScheme.surfaceVariant)
                        .clickable { selectedCategory.value = key },
                    contentAlignment = Alignment.Center
                ) {
                    DatePlannerLabel(isSelected = isSelected, label = label)
                }
            }
        }
        Spacer(Modifier.height(12.dp))

        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                count = suggestions.size,
                contentType = DatePlannerItemContentType(NullItemKey, suggestions)
            ) { index ->
                itemContent(this, index)
            }
        }
        Spacer(Modifier.height(8.dp))

        val place = selectedPlace.value
        Text("${place.icon} ${place.name}", fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text(
            "${place.address} • ${place.distanceEstimated}",
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = customInviteMessage.value,
            onValueChange = { customInviteMessage.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Mensagem do convite") },
            maxLines = 4
        )
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = { onSendInvite(place.name, place.address, place.category, customInviteMessage.value) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = EloPrimary)
        ) {
            Text("Enviar Convite", fontWeight = FontWeight.Bold)
        }
    }
}
