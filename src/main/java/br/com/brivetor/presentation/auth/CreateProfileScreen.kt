/*
 * Collects profile fields into CreateProfileViewModel and calls saveProfile with the picked photo
 * bytes. Text fields, chips and the slider read uiState and send each edit straight to the view
 * model. The photo lives only in this composable's state. When uiState.profileSaved turns true,
 * onProfileCreated runs.
 */
package br.com.brivetor.presentation.auth

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import br.com.brivetor.R
import br.com.brivetor.presentation.theme.EloPrimary
import coil.compose.AsyncImage

/**
 * Profile form; the picked photo is kept as bytes and handed to saveProfile with the rest.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CreateProfileScreen(
    onProfileCreated: () -> Unit,
    viewModel: CreateProfileViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Null means no photo; held with remember, so the bytes last as long as this composition.
    var photoBytes by remember { mutableStateOf<ByteArray?>(null) }
    // GetContent gives null when the picker closes without a choice, which leaves any earlier
    // photo in place. The file is read whole into memory, and photoBytes becomes null if the
    // resolver returns no stream.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) photoBytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }

    // Keyed on profileSaved, so the callback runs when that value changes to true, not on every
    // recomposition.
    LaunchedEffect(uiState.profileSaved) {
        if (uiState.profileSaved) onProfileCreated()
    }

    // Each pair is the stored value and its on-screen label; a chip is selected when
    // uiState.gender equals its value.
    val genders = listOf("male" to "Homem", "female" to "Mulher", "other" to "Outro")
    val interests = listOf("male" to "Homens", "female" to "Mulheres", "other" to "Outros")

    // The whole form scrolls, so every field stays reachable on small screens or with the keyboard
    // open.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Text(stringResource(R.string.create_profile_title), fontSize = 24.sp, fontWeight = FontWeight.Bold, color = EloPrimary)
        Spacer(Modifier.height(16.dp))

        // Foto (opcional)
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The preview appears only after a photo is picked; Coil decodes the byte array
            // directly.
            photoBytes?.let {
                AsyncImage(
                    model = it,
                    contentDescription = "Foto de perfil",
                    modifier = Modifier.size(120.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.height(8.dp))
            }
            OutlinedButton(onClick = { photoPicker.launch("image/*") }, shape = RoundedCornerShape(12.dp)) {
                // The label depends on whether a photo is already held.
                Text(if (photoBytes == null) "Adicionar foto" else "Trocar foto")
            }
        }
        Spacer(Modifier.height(16.dp))

        // Each field shows uiState, so its text changes only once the view model stores the edit.
        OutlinedTextField(
            value = uiState.name,
            onValueChange = viewModel::onNameChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Nome") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(Modifier.height(8.dp))
        // Shows a number keyboard, but the value stays a string here.
        OutlinedTextField(
            value = uiState.age,
            onValueChange = viewModel::onAgeChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Idade") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = uiState.bio,
            onValueChange = viewModel::onBioChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Bio") },
            minLines = 3,
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(Modifier.height(16.dp))

        // Gênero
        Text("Eu sou", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per gender, as a single choice held in uiState.gender.
            genders.forEach { (value, label) ->
                FilterChip(
                    selected = uiState.gender == value,
                    onClick = { viewModel.onGenderChange(value) },
                    label = { Text(label) }
                )
            }
        }
        Spacer(Modifier.height(16.dp))

        // Interesse
        Text("Tenho interesse em", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Multiple choice: each chip toggles its own value in interestedIn.
            interests.forEach { (value, label) ->
                FilterChip(
                    selected = value in uiState.interestedIn,
                    onClick = { viewModel.onInterestToggle(value) },
                    label = { Text(label) }
                )
            }
            // Selected only when interestedIn holds male, female and other together; tapping it
            // sends "all" to onInterestToggle.
            FilterChip(
                selected = uiState.interestedIn.containsAll(interests.map { it.first }),
                onClick = { viewModel.onInterestToggle("all") },
                label = { Text("Todos") }
            )
        }
        Spacer(Modifier.height(16.dp))

        // Distância
        Text("Distância máxima: ${uiState.maxDistance.toInt()} km", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // The range is 1 to 200 km; the label above truncates with toInt, so 50.7 shows as 50 km.
        Slider(
            value = uiState.maxDistance,
            onValueChange = viewModel::onMaxDistanceChange,
            valueRange = 1f..200f,
            colors = SliderDefaults.colors(thumbColor = EloPrimary, activeTrackColor = EloPrimary)
        )

        // Error text from uiState, shown above the save button.
        uiState.error?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
        }
        Spacer(Modifier.height(24.dp))
        // While saving, the spinner replaces the button, so saveProfile can't be sent again in the
        // meantime.
        if (uiState.isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally), color = EloPrimary)
        } else {
            // Sends the current photo bytes, or null when none were picked.
            Button(
                onClick = { viewModel.saveProfile(photoBytes) },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = EloPrimary)
            ) {
                Text("Salvar perfil", fontWeight = FontWeight.Bold)
            }
        }
    }
}
