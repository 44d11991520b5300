/*
 * Holds the profile form as a single state flow: each edit replaces it with a modified copy, and
 * saveProfile reads a snapshot, optionally uploads a photo, writes a User and reports loading,
 * success or error back through the same flow.
 */
package br.com.brivetor.presentation.auth

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CreateProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreateProfileUiState())
    val uiState: StateFlow<CreateProfileUiState> = _uiState.asStateFlow()

    fun onNameChange(value: String) = _uiState.update { it.copy(name = value) }
    fun onAgeChange(value: String) = _uiState.update { it.copy(age = value) }
    fun onBioChange(value: String) = _uiState.update { it.copy(bio = value) }
    fun onGenderChange(value: String) = _uiState.update { it.copy(gender = value) }
    fun onMaxDistanceChange(value: Float) = _uiState.update { it.copy(maxDistance = value) }

    fun onInterestToggle(value: String) {
        _uiState.update { state ->
            val current = state.interestedIn.toMutableList()
            // Choosing "all" replaces the list whatever it held, so choosing it again never clears
            // the selection.
            if (value == "all") {
                // Selecionar "Todos" preenche as 3 strings
                state.copy(interestedIn = listOf("male", "female", "other"))
            } else {
                // Other values flip membership, so toggling twice restores the list; for example,
                // [female] toggled with male gives [female, male].
                if (current.contains(value)) current.remove(value) else current.add(value)
                state.copy(interestedIn = current)
            }
        }
    }

    fun saveProfile(imageBytes: ByteArray?) {
        // Without a signed-in user or uid the call returns silently and the state stays unchanged.
        val firebaseUser = authRepository.getCurrentFirebaseUser() ?: return
        val uid = firebaseUser.uid ?: return
        // The snapshot is taken before launching, so edits made while saving are not part of the
        // saved User.
        val state = _uiState.value

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            var photoUrl: String? = null
            if (imageBytes != null) {
                val result = userRepository.uploadProfilePhoto(uid, imageBytes)
                // Falha no upload segue sem foto
                photoUrl = result.fold(
                    onSuccess = { url -> url },
                    onFailure = { null }
                )
            }

            // A blank or non-numeric age such as "abc" falls back to 18, and maxDistance is
            // truncated, so 49.9 becomes 49 km.
            val user = User(
                uid = uid,
                name = state.name.trim(),
                age = state.age.toIntOrNull() ?: 18,
                bio = state.bio.trim(),
                photoUrls = if (photoUrl != null) listOf(photoUrl) else emptyList(),
                gender = state.gender,
                interestedIn = state.interestedIn,
                maxDistanceKm = state.maxDistance.toInt()
            )

            // isLoading is cleared on both paths; success sets profileSaved for the screen, and
            // failure puts the exception message into error.
            userRepository.createOrUpdateUser(user).fold(
                onSuccess = { _uiState.update { it.copy(isLoading = false, profileSaved = true) } },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
            )
        }
    }
}
