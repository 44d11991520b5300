/*
 * Produces a playful compatibility report for two zodiac sign names. Each name is mapped to one of
 * four elements, and a random percentage is drawn from a range chosen by how the two elements
 * relate. The description and tip texts are then picked by whether that percentage reaches 85. The
 * same pair can get a different score on each call.
 */
package br.com.brivetor.data.util

object AstrologyCalculator {

    data class AstrologyReport(
        val sign1: String,
        val sign2: String,
        val percentage: Int,
        val description: String,
        val elementAffinity: String,
        val tip: String
    )

    fun calculateAffinity(sign1: String, sign2: String): AstrologyReport {
        /**
         * Blank inputs fall back to default signs, and both defaults map to Fire, so two blank
         * names always land in the same-element range.
         */
        val cleanSign1 = sign1.ifBlank { "Áries" }
        val cleanSign2 = sign2.ifBlank { "Léo / Leão" }

        val element1 = getElement(cleanSign1)
        val element2 = getElement(cleanSign2)

        // Determine affinity among elements (same element: 85-99%, complementary: 80-95%, different: 65-82%)
        val baseScore = when {
            element1 == element2 -> (85..99).random()
            // Only Fire with Air and Earth with Water count as complementary, in either order.
            isComplementary(element1, element2) -> (80..95).random()
            else -> (65..82).random()
        }

        /**
         * Same-element scores are always at least 85 and other-element scores are at most 82, so
         * only complementary pairs can get either sentence.
         */
        val desc = "A combinação entre $cleanSign1 (${element1}) e $cleanSign2 (${element2}) gera uma química de $baseScore% de compatibilidade natural. " +
                if (baseScore >= 85) "A sintonia entre vocês é magnética e flui sem esforço!" else "Existe um contraste instigante que desperta grande curiosidade e atração mútua."

        val affinity = "Afinidade dos Elementos: $element1 + $element2"
        val tip = if (baseScore >= 85) "Dica do Astro: Um jantar especial é o ambiente ideal para a faísca acontecer." 
                  else "Dica do Astro: Conversem sobre viagens e novos hobbies para descobrir interesses em comum."

        return AstrologyReport(
            sign1 = cleanSign1,
            sign2 = cleanSign2,
            percentage = baseScore,
            description = desc,
            elementAffinity = affinity,
            tip = tip
        )
    }

    private fun getElement(sign: String): String {
        val s = sign.lowercase()
        return when {
            // Matching is by substring on the lowercased name, with and without accents, and Fire
            // is tested first. Any name that matches no list, including misspellings, becomes
            // Water.
            s.contains("áries") || s.contains("aries") || s.contains("leão") || s.contains("leao") || s.contains("sagitário") || s.contains("sagitario") -> "Fogo 🔥"
            s.contains("touro") || s.contains("virgem") || s.contains("capricórnio") || s.contains("capricornio") -> "Terra 🌍"
            s.contains("gêmeos") || s.contains("gemeos") || s.contains("libra") || s.contains("aquário") || s.contains("aquario") -> "Ar 💨"
            else -> "Água 🌊" // Default / Câncer, Escorpião, Peixes
        }
    }

    private fun isComplementary(e1: String, e2: String): Boolean {
        return (e1.contains("Fogo") && e2.contains("Ar")) ||
               (e1.contains("Ar") && e2.contains("Fogo")) ||
               (e1.contains("Terra") && e2.contains("Água")) ||
               (e1.contains("Água") && e2.contains("Terra"))
    }
}
