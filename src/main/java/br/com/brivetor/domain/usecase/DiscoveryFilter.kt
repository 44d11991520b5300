package br.com.brivetor.domain.usecase

/** Opções de filtro aplicadas no feed de descoberta. */
data class DiscoveryFilter(
    val city: String         = "",
    val radiusKm: Double     = 5000.0,
    val minAge: Int          = 18,
    val maxAge: Int          = 80,
    val gender: String       = "",      // "" = usar interestedIn do usuário
    val interest: String     = "",      // "" = sem filtro de interesse específico
)
