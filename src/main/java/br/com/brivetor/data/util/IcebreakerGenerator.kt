/*
 * Builds up to three opening-message suggestions from two profiles, trying profile-based lines in
 * a fixed order and topping up with general lines.
 */
package br.com.brivetor.data.util

import br.com.brivetor.domain.model.User

object IcebreakerGenerator {

    private const val MAX_ICEBREAKERS = 3

    /**
     * Sugestões de primeira mensagem montadas com os dados dos dois perfis: interesses em comum,
     * um prompt respondido pelo match, cidade, signos e profissão. Frases gerais completam a lista
     * só quando os perfis não rendem sugestões suficientes.
     */
    fun generateIcebreakers(currentUser: User?, partner: User): List<String> {
        // First word of the partner's name; a blank name yields "tudo bem", so the first general
        // line reads "Oi, tudo bem!".
        val name = partner.name.substringBefore(" ").ifBlank { "tudo bem" }
        val suggestions = mutableListOf<String>()

        // Compares without regard to case but keeps the partner's spelling; a null current user
        // gives no shared interests.
        val sharedInterests = partner.interests.filter { interest ->
            currentUser?.interests.orEmpty().any { it.equals(interest, ignoreCase = true) }
        }
        sharedInterests.firstOrNull()?.let {
            suggestions += "Vi que a gente curte $it! O que você mais gosta nisso? 😄"
        }

        // Takes the first prompt whose question and answer are both non-blank, in the map's
        // iteration order, and cuts trailing dots and spaces from the question.
        partner.prompts.entries.firstOrNull { it.key.isNotBlank() && it.value.isNotBlank() }?.let { (question, answer) ->
            suggestions += "Sobre \"${question.trimEnd('.', ' ')}\": \"$answer\"... me conta mais sobre isso!"
        }

        if (partner.city.isNotBlank()) {
            suggestions += if (currentUser != null && currentUser.city.equals(partner.city, ignoreCase = true)) {
                "Também sou de ${partner.city}! Qual o seu lugar favorito por aí? 📍"
            } else {
                "Como é a vida em ${partner.city}? Que lugar você me levaria para conhecer? 📍"
            }
        }

        if (partner.sign.isNotBlank()) {
            // A non-blank sign implies currentUser is non-null, so the !! below holds.
            suggestions += if (!currentUser?.sign.isNullOrBlank()) {
                "${partner.sign} com ${currentUser!!.sign}... será que os astros aprovam esse match? ✨"
            } else {
                "Dizem que ${partner.sign} é um signo marcante... você se identifica? ✨"
            }
        }

        if (partner.profession.isNotBlank()) {
            suggestions += "Como é o dia a dia trabalhando como ${partner.profession}?"
        }

        // Runs only when nothing is shared, so an interest line is never added twice.
        if (sharedInterests.isEmpty()) {
            partner.interests.firstOrNull()?.let {
                suggestions += "Vi $it no seu perfil, como isso entrou na sua vida?"
            }
        }

        val general = listOf(
            "Oi, $name! Qual foi a melhor parte da sua semana? 😊",
            "Se pudesse viajar para qualquer lugar amanhã, para onde iria? ✈️",
            "Café ou vinho para um primeiro encontro? ☕🍷"
        )
        // Example: a partner with only a city and a sign, and no current user, gives the city
        // line, then the sign line, then "Oi, ..." in third place. distinct drops exact repeats
        // before the cut to three.
        return (suggestions + general).distinct().take(MAX_ICEBREAKERS)
    }
}
