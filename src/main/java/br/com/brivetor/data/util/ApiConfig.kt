/*
 * Holds the server hosts and builds the cron agents URL, choosing either the main admin host or
 * the alternative one.
 */
package br.com.brivetor.data.util

object ApiConfig {
    // Domínio principal
    const val OFFICIAL_DOMAIN = "app.example"
    const val BASE_URL = "https://${OFFICIAL_DOMAIN}"
    const val BASE_ADMIN_URL = "https://admin.${OFFICIAL_DOMAIN}"
    const val APP_NAME = "Crushou"

    // Domínio alternativo
    const val FALLBACK_ADMIN_URL = "https://fallback-admin.example"

    fun getCronAgentsUrl(matchId: String? = null, useFallback: Boolean = false): String {
        val base = if (useFallback) FALLBACK_ADMIN_URL else BASE_ADMIN_URL
        // A null or blank matchId drops the query string, while "42" gives the chosen base plus
        // /api/cronAgents?matchId=42.
        return if (!matchId.isNullOrBlank()) {
            "$base/api/cronAgents?matchId=$matchId"
        } else {
            "$base/api/cronAgents"
        }
    }
}
