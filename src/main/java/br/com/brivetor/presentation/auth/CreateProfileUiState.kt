/*
 * Immutable snapshot of the profile form's fields and save status, with defaults used before the
 * user edits anything.
 */
package br.com.brivetor.presentation.auth

data class CreateProfileUiState(
    val name: String = "",
    val age: String = "",
    val bio: String = "",
    val gender: String = "male",
    val interestedIn: List<String> = listOf("female"),
    val maxDistance: Float = 50f,
    val isLoading: Boolean = false,
    val profileSaved: Boolean = false,
    val error: String? = null
)
