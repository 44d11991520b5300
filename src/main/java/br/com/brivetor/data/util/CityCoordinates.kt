/*
 * Looks up approximate latitude and longitude for a fixed set of Brazilian and foreign cities from
 * a free-text name. The input is normalized before a substring match against lowercase, unaccented
 * keys, and names not in the table give null.
 */
package br.com.brivetor.data.util

/**
 * Keys must stay lowercase and free of accents, since the lookup only compares them with the
 * normalized input. The two New York keys share one coordinate pair.
 */
object CityCoordinates {

    // Dicionário de coordenadas geoespaciais [Latitude, Longitude]
    private val CITY_MAP = mapOf(
        // Brasil - Sudeste
        "sao paulo" to Pair(-23.5505, -46.6333),
        "rio de janeiro" to Pair(-22.9068, -43.1729),
        "belo horizonte" to Pair(-19.9167, -43.9345),
        // Brasil - Sul
        "curitiba" to Pair(-25.4284, -49.2733),
        "florianopolis" to Pair(-27.5954, -48.5480),
        "porto alegre" to Pair(-30.0346, -51.2177),
        "salvador" to Pair(-12.9777, -38.5016),
        "brasilia" to Pair(-15.7975, -47.8919),
        "recife" to Pair(-8.0476, -34.8770),
        "fortaleza" to Pair(-3.7319, -38.5267),
        "goiania" to Pair(-16.6869, -49.2648),
        "campinas" to Pair(-22.9099, -47.0626),
        "santos" to Pair(-23.9608, -46.3339),
        "manaus" to Pair(-3.1190, -60.0217),
        "belem" to Pair(-1.4558, -48.4902),
        // Cidades adicionais Brasil
        "vitoria" to Pair(-20.3155, -40.3128),
        "natal" to Pair(-5.7945, -35.2110),
        "maceio" to Pair(-9.6658, -35.7353),
        "campo grande" to Pair(-20.4697, -54.6201),
        "cuiaba" to Pair(-15.6010, -56.0979),
        "joao pessoa" to Pair(-7.1195, -34.8450),
        "aracaju" to Pair(-10.9472, -37.0731),
        "teresina" to Pair(-5.0892, -42.8016),
        "sao luis" to Pair(-2.5307, -44.3068),
        "londrina" to Pair(-23.3045, -51.1696),
        "maringa" to Pair(-23.4210, -51.9331),
        "joinville" to Pair(-26.3044, -48.8464),
        "sorocaba" to Pair(-23.5015, -47.4526),
        "ribeirao preto" to Pair(-21.1704, -47.8103),
        // Cidades internacionais
        "paris" to Pair(48.8566, 2.3522),
        "new york" to Pair(40.7128, -74.0060),
        "nova york" to Pair(40.7128, -74.0060),
        "lisboa" to Pair(38.7223, -9.1393),
        "londres" to Pair(51.5074, -0.1278),
        "buenos aires" to Pair(-34.6037, -58.3816)
    )

    /**
     * Retorna as coordenadas em formato Pair<Latitude, Longitude> limpando caracteres especiais,
     * ou null se não houver correspondência.
     */
    fun getCoordinates(cityName: String): Pair<Double, Double>? {
        // Normalization lowercases, replaces only the listed accented letters and trims the ends,
        // so "São Luís" becomes "sao luis". The match then takes the first key, in declaration
        // order, that the input contains or that contains the input. For example, "Santos, SP"
        // finds "santos", the fragment "rio" returns Rio de Janeiro, and "sao" already matches
        // "sao paulo" before "sao luis" is reached.
        if (cityName.isBlank()) return null

        // Normaliza removendo espaços extras, acentos e deixa em minúsculas
        val cleanName = cityName.lowercase()
            .replace("ã", "a")
            .replace("á", "a")
            .replace("â", "a")
            .replace("é", "e")
            .replace("ê", "e")
            .replace("í", "i")
            .replace("ó", "o")
            .replace("ô", "o")
            .replace("ú", "u")
            .replace("ç", "c")
            .trim()

        // Tenta encontrar um match direto ou parcial na lista
        return CITY_MAP.entries.find { cleanName.contains(it.key) || it.key.contains(cleanName) }?.value
    }
}
