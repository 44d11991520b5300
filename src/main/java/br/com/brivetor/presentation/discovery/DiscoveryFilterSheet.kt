package br.com.brivetor.presentation.discovery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import br.com.brivetor.domain.usecase.DiscoveryFilter
import br.com.brivetor.presentation.theme.EloPrimary

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun DiscoveryFilterSheet(
    initialFilter: DiscoveryFilter,
    onApplyFilter: (DiscoveryFilter) -> Unit,
    onDismiss: () -> Unit
) {
    // remember has no keys, so these values are read from initialFilter only when the sheet first
    // enters composition. A different initialFilter passed while the sheet stays open does not
    // reset the edits. Radius and ages are held as Float because Slider works in Float; they are
    // converted back on apply.
    var city by remember { mutableStateOf(initialFilter.city) }
    var radiusKm by remember { mutableStateOf(initialFilter.radiusKm.toFloat()) }
    var minAge by remember { mutableStateOf(initialFilter.minAge.toFloat()) }
    var maxAge by remember { mutableStateOf(initialFilter.maxAge.toFloat()) }
    var selectedGender by remember { mutableStateOf(initialFilter.gender) }
    var selectedInterest by remember { mutableStateOf(initialFilter.interest) }

    // The first entry of each list is the "all" choice. Its label is never stored; it maps to an
    // empty string in the selection state.
    val gendersList = listOf("Todos", "Feminino", "Masculino", "Outros")
    val interestsList = listOf("Todos", "Música", "Viagens", "Esportes", "Gastronomia", "Cinema", "Jogos", "Arte", "Tecnologia", "Fitness")

    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping half
    // expanded.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        // The column scrolls because the header, fields, sliders and two chip groups can be taller
        // than the sheet on small screens.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.FilterList, contentDescription = null, tint = EloPrimary)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "Filtros de Busca",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // This only calls onDismiss; whether the sheet stays shown is up to the caller.
                IconButton(onClick = onDismiss) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // Localização / Cidade
            Text("Região / Cidade", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            // The text is kept exactly as typed; surrounding whitespace is removed only when the
            // filter is applied.
            OutlinedTextField(
                value = city,
                onValueChange = { city = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Ex: São Paulo, Rio, ou vazio para Brasil") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )

            Spacer(Modifier.height(16.dp))

            // Distância (Slider)
            val distanceText = if (radiusKm >= 9900f) "Sem limite (Todo o Brasil / Mundo)" else "${radiusKm.toInt()} km"
            Text("Distância Máxima: $distanceText", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // The label switches to the no-limit text from 9900 upward, but the number itself is
            // passed on unchanged. For example, a thumb at 9950 shows the no-limit text yet
            // applies radiusKm = 9950.0. Below that the label truncates, so 57.8 shows "57 km".
            Slider(
                value = radiusKm,
                onValueChange = { radiusKm = it },
                valueRange = 10f..10000f,
                colors = SliderDefaults.colors(
                    thumbColor = EloPrimary,
                    activeTrackColor = EloPrimary
                )
            )

            Spacer(Modifier.height(16.dp))

            // Faixa Etária (Slider Dual)
            Text("Faixa Etária: ${minAge.toInt()} a ${maxAge.toInt()} anos", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // The age range uses two separate sliders over the same 18 to 80 range, so their order
            // is enforced only in their change handlers.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A move is ignored unless it stays strictly below maxAge. With maxAge at 30,
                // dragging to 30.0 or beyond leaves minAge where it was, while 29.6 is accepted.
                // The check covers only user input, not the values copied from initialFilter.
                Slider(
                    value = minAge,
                    onValueChange = { if (it < maxAge) minAge = it },
                    modifier = Modifier.weight(1f),
                    valueRange = 18f..80f,
                    colors = SliderDefaults.colors(
                        thumbColor = EloPrimary,
                        activeTrackColor = EloPrimary
                    )
                )
                Spacer(Modifier.width(8.dp))
                // Mirrors the minimum rule: the maximum moves only while it stays strictly above
                // minAge.
                Slider(
                    value = maxAge,
                    onValueChange = { if (it > minAge) maxAge = it },
                    modifier = Modifier.weight(1f),
                    valueRange = 18f..80f,
                    colors = SliderDefaults.colors(
                        thumbColor = EloPrimary,
                        activeTrackColor = EloPrimary
                    )
                )
            }

            Spacer(Modifier.height(16.dp))

            // Gênero
            Text("Mostrar Gênero", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                gendersList.forEach { gender ->
                    val isSelected = (gender == "Todos" && selectedGender.isEmpty()) || gender == selectedGender
                    FilterChip(
                        selected = isSelected,
                        onClick = { selectedGender = if (gender == "Todos") "" else gender },
                        label = { Text(gender) }
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // Interesse
            Text("Filtrar por Interesse", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Uses the same selection rule as the gender chips. Only one interest can be
                // chosen at a time because the state holds a single string.
                interestsList.forEach { interest ->
                    val isSelected = (interest == "Todos" && selectedInterest.isEmpty()) || interest == selectedInterest
                    FilterChip(
                        selected = isSelected,
                        onClick = { selectedInterest = if (interest == "Todos") "" else interest },
                        label = { Text(interest) }
                    )
                }
            }

            Spacer(Modifier.height(28.dp))

            // The radius is widened to Double, while the ages are truncated by toInt. So 29.6 and
            // 45.9 are applied as 29 and 45, matching the numbers shown in the age label. This
            // click calls only onApplyFilter and does not call onDismiss.
            Button(
                onClick = {
                    onApplyFilter(
                        DiscoveryFilter(
                            city = city.trim(),
                            radiusKm = radiusKm.toDouble(),
                            minAge = minAge.toInt(),
                            maxAge = maxAge.toInt(),
                            gender = selectedGender,
                            interest = selectedInterest
                        )
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = EloPrimary)
            ) {
                Text("Aplicar Filtros e Buscar", fontWeight = FontWeight.Bold)
            }
        }
    }
}
