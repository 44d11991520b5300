/*
 * Carries one suggested place as plain strings, compared and copied by value.
 */
package br.com.brivetor.presentation.chat

data class DatePlaceSuggestion(
    val id: String,
    val name: String,
    val category: String,
    val icon: String,
    val address: String,
    val vibe: String,
    val distanceEstimated: String
)
