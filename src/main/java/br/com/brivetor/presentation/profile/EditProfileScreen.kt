/*
 * A profile editing form backed by ProfileViewModel that sends every field through saveProfile.
 * EditProfileScreen shows a spinner or a not-found text until the user is known, then hosts
 * EditProfileForm. The form keeps its own text state seeded from that user and turns the text into
 * typed values only when the user saves. When the resulting toast finishes, the screen goes back
 * if there was no error and stays open to correct the input otherwise.
 */
package br.com.brivetor.presentation.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import br.com.brivetor.domain.model.User
import br.com.brivetor.presentation.components.BackTopBar
import br.com.brivetor.presentation.components.MessageToast
import br.com.brivetor.presentation.theme.EloPrimary

/**
 * Formulário de edição sobre ProfileViewModel.saveProfile. Campos numéricos inválidos mantêm o
 * valor salvo; ao salvar com sucesso a tela volta.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(
    onNavigateBack: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel()
) {
    // The by delegate reads uiState afresh on every access, including inside the toast callback
    // below.
    val uiState by viewModel.uiState.collectAsState()

    // saved is read before clearMessages so the decision reflects the messages being shown, not
    // the cleared state. Any toast without an error, such as a success message, counts as a
    // finished save and leaves the screen.
    MessageToast(uiState.errorMessage, uiState.successMessage) {
        val saved = uiState.errorMessage == null
        viewModel.clearMessages()
        if (saved) onNavigateBack()
    }

    Scaffold(
        topBar = { BackTopBar("Editar perfil", onNavigateBack) }
    ) { padding ->
        val user = uiState.user
        // With no user yet, isLoading decides between the spinner and "Perfil não encontrado".
        if (user == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (uiState.isLoading) CircularProgressIndicator(color = EloPrimary)
                else Text("Perfil não encontrado")
            }
        } else {
            // The lambda forwards the ten values to saveProfile in the same order as onSave's
            // parameter types.
            EditProfileForm(user, Modifier.padding(padding)) { name, bio, age, city, gender, minAge, maxAge, distance, interests, passport ->
                viewModel.saveProfile(name, bio, age, city, gender, minAge, maxAge, distance, interests, passport)
            }
        }
    }
}

/**
 * Holds the edited values as local state and, on save, turns them into the typed values that
 * onSave expects.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun EditProfileForm(
    user: User,
    modifier: Modifier,
    onSave: (String, String, Int, String, String, Int, Int, Int, List<String>, String) -> Unit
) {
    // Keyed by uid, these fields keep the user's edits across recompositions and reset only when a
    // user with a different uid arrives. A refreshed copy of the same user does not overwrite what
    // was typed.
    var name by remember(user.uid) { mutableStateOf(user.name) }
    var bio by remember(user.uid) { mutableStateOf(user.bio) }
    // Numbers are held as text so that partial or empty input can be typed; they are parsed only
    // at save.
    var age by remember(user.uid) { mutableStateOf(user.age.toString()) }
    var city by remember(user.uid) { mutableStateOf(user.city) }
    var gender by remember(user.uid) { mutableStateOf(user.gender) }
    var minAge by remember(user.uid) { mutableStateOf(user.minAge.toString()) }
    var maxAge by remember(user.uid) { mutableStateOf(user.maxAge.toString()) }
    // The distance is a Float because the Slider works in floats; it is truncated back to Int when
    // saving.
    var distance by remember(user.uid) { mutableFloatStateOf(user.maxDistanceKm.toFloat()) }
    // Interests are edited as one comma-separated string, for example ["music", "art"] becomes
    // "music, art", and are split again at save.
    var interests by remember(user.uid) { mutableStateOf(user.interests.joinToString(", ")) }
    var passportCity by remember(user.uid) { mutableStateOf(user.passportCity) }
    // Each pair holds a stored value and its label. A saved gender outside these three leaves
    // every chip unselected until one is tapped.
    val genders = listOf("male" to "Homem", "female" to "Mulher", "other" to "Outro")

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        FormField("Nome", name) { name = it }
        FormField("Bio", bio, singleLine = false) { bio = it }
        FormField("Idade", age, number = true) { age = it }
        FormField("Cidade", city) { city = it }

        Text("Eu sou", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // Tapping a chip stores its value, not its label, so gender stays as "male", "female" or
        // "other".
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            genders.forEach { (value, label) ->
                FilterChip(selected = gender == value, onClick = { gender = value }, label = { Text(label) })
            }
        }
        Spacer(Modifier.height(8.dp))

        Row {
            // Both age bounds get weight 1f inside the Row, so the two fields split the width
            // evenly.
            Box(Modifier.weight(1f)) { FormField("Idade mínima", minAge, number = true) { minAge = it } }
            Spacer(Modifier.width(8.dp))
            Box(Modifier.weight(1f)) { FormField("Idade máxima", maxAge, number = true) { maxAge = it } }
        }

        Text("Distância máxima: ${distance.toInt()} km", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // The slider runs from 1 to 200 km, and the label above shows the truncated value, so 37.8
        // reads as 37 km.
        Slider(
            value = distance,
            onValueChange = { distance = it },
            valueRange = 1f..200f,
            colors = SliderDefaults.colors(thumbColor = EloPrimary, activeTrackColor = EloPrimary)
        )

        FormField("Interesses (separados por vírgula)", interests) { interests = it }
        FormField("Cidade do passaporte", passportCity) { passportCity = it }
        Spacer(Modifier.height(16.dp))

        // The values are built in onSave's order. Text fields are trimmed, while gender is passed
        // as stored.
        Button(
            onClick = {
                onSave(
                    name.trim(),
                    bio.trim(),
                    age.toIntOrNull() ?: user.age,
                    city.trim(),
                    gender,
                    minAge.toIntOrNull() ?: user.minAge,
                    maxAge.toIntOrNull() ?: user.maxAge,
                    distance.toInt(),
                    interests.split(",").map { it.trim() }.filter { it.isNotEmpty() },
                    passportCity.trim()
                )
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = EloPrimary)
        ) {
            Text("Salvar alterações", fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * One full-width outlined field. A multi-line field starts three lines tall, and the number flag
 * only picks a numeric keyboard.
 */
@Composable
private fun FormField(label: String, value: String, singleLine: Boolean = true, number: Boolean = false, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        label = { Text(label) },
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
        keyboardOptions = if (number) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default,
        shape = RoundedCornerShape(12.dp)
    )
}
