/*
 * Opens the chat for one match, passing its id and the other user's display name.
 */
package br.com.brivetor.presentation.matches

import br.com.brivetor.domain.model.Match

class OpenChatAction(
    private val match: Match,
    private val onNavigateToChat: (String, String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A null user, null name or blank name falls back to "Match".
        val otherName = match.otherUser?.name?.takeIf { !it.isBlank() } ?: "Match"
        onNavigateToChat(match.id, otherName)
    }
}
