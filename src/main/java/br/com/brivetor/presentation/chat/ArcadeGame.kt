/*
 * Immutable value type for one arcade game's display fields and question strings.
 */
package br.com.brivetor.presentation.chat

data class ArcadeGame(
    val id: String,
    val title: String,
    val description: String,
    val icon: String,
    val questions: List<String>
)
