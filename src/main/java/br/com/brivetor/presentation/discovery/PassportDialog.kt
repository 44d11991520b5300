/*
 * Edits a draft city in local state and reports it only through onCitySelected, which receives
 * either the trimmed draft or an empty string; onDismiss and Cancelar report nothing. The draft
 * starts from currentCity and can be typed or replaced by tapping a chip. Each recomposition
 * checks the draft against CityCoordinates to decide whether the off-map hint shows.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivetor.data.util.CityCoordinates
import br.com.brivetor.presentation.theme.eloPurpleAccent
import br.com.brivetor.presentation.theme.eloRosePrimary

// Destinos sugeridos; todos têm coordenadas em CityCoordinates.
private val PASSPORT_CITIES = listOf(
    "São Paulo", "Rio de Janeiro", "Belo Horizonte", "Curitiba", "Florianópolis", "Porto Alegre",
    "Salvador", "Brasília", "Recife", "Fortaleza", "Manaus", "Lisboa", "Paris", "Nova York", "Londres", "Buenos Aires"
)

/**
 * Passaporte: escolha ou digite uma cidade. Confirmar em branco (ou "Usar minha localização real")
 * devolve "" e restaura a localização real.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PassportDialog(
    currentCity: String,
    onDismiss: () -> Unit,
    onCitySelected: (String) -> Unit
) {
    // remember has no key, so a new currentCity passed in while the dialog is open does not reset
    // the draft.
    var city by remember { mutableStateOf(currentCity) }
    // Blank counts as known because it means the real location; any other name for which
    // getCoordinates returns null shows the hint, but it can still be sent.
    val known = city.isBlank() || CityCoordinates.getCoordinates(city) != null

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("✈️ Passaporte", fontWeight = FontWeight.Bold) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // The column scrolls, so the field, chips and button stay reachable on short
                // screens or with the keyboard open.
                Text("Veja pessoas de outra cidade como se você estivesse lá.", fontSize = 14.sp)
                Spacer(modifier = Modifier.height(12.dp))
                OutlinedTextField(
                    value = city,
                    onValueChange = { city = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Cidade") },
                    placeholder = { Text("Em branco = localização real") },
                    supportingText = if (known) null else {
                        { Text("Cidade fora do mapa: a busca usará a sua localização.") }
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // FlowRow wraps the chips onto new lines as width runs out; it needs the
                // ExperimentalLayoutApi opt-in above.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Matching ignores case, so a typed "recife" lights the Recife chip; tapping a
                    // chip replaces the draft with the list's own spelling.
                    PASSPORT_CITIES.forEach { name ->
                        FilterChip(
                            selected = city.equals(name, ignoreCase = true),
                            onClick = { city = name },
                            label = { Text(name, fontSize = 12.sp) }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                // Sends "" at once, ignoring whatever is typed in the field.
                TextButton(onClick = { onCitySelected("") }) {
                    Text("📍 Usar minha localização real", color = eloPurpleAccent)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { onCitySelected(city.trim()) },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = eloRosePrimary)
            ) {
                // Viajar sends the trimmed draft: "  Recife " becomes "Recife", and a field of
                // only spaces becomes "", the same as the real-location button.
                Text("Viajar", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar") }
        }
    )
}
