/*
 * Pairs a profile question with the user's answer and keeps a fixed set of starter questions.
 */
package br.com.brivetor.domain.model

/**
 * Uma pergunta do perfil do usuário, com a resposta dele.
 */
data class ProfilePrompt(
    val id: String = "",
    val question: String = "",
    val answer: String = ""
) {
    companion object {
        /**
         * Six built-in question texts live in the companion object, so they can be read without
         * any prompt instance. Each ends in an ellipsis for the answer to complete.
         */
        val DEFAULT_QUESTIONS = listOf(
            "Meu domingo perfeito envolve...",
            "A maior aventura da minha vida foi...",
            "Minha comida favorita no mundo é...",
            "Uma curiosidade aleatória sobre mim é...",
            "A música que define minha vida é...",
            "O que mais me atrai em uma pessoa é..."
        )
    }
}
