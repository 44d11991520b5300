/*
 * Builds the discovery feed by asking the user repository for nearby candidates, then dropping
 * already swiped profiles and, for Gold users, applying their saved advanced filters. Filter
 * values fall back to defaults when no filter is passed, and gender falls back to the user's
 * interestedIn list. A failing swipe lookup does not abort the feed; it only stops swiped profiles
 * from being excluded.
 */
package br.com.brivetor.domain.usecase

import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.SwipeRepository
import br.com.brivetor.domain.repository.UserRepository
import javax.inject.Inject

/**
 * Retorna o feed de descoberta filtrado por:
 * - Raio geográfico (km)
 * - Faixa etária mínima e máxima
 * - Gênero buscado: usa filter.gender se preenchido, senão cai no interestedIn do usuário
 * - Cidade escolhida
 * - Interesse específico (opcional)
 * - Exclusão de usuários já curtidos/passados pelo usuário atual
 */
class GetDiscoveryFeedUseCase @Inject constructor(
    private val userRepository: UserRepository,
    private val swipeRepository: SwipeRepository,
) {
    suspend operator fun invoke(
        currentUser: User,
        filter: DiscoveryFilter? = null,
    ): List<User> {
        // The current user's own uid is always added, so the user is removed from their own feed
        // even when the lookup fails and the set starts empty.
        val swipedUids = try {
            swipeRepository.getSwipedUids(currentUser.uid).toHashSet()
        } catch (_: Exception) {
            hashSetOf()
        }.also { it.add(currentUser.uid) }

        // These fallbacks equal DiscoveryFilter's defaults, so a null filter behaves like
        // DiscoveryFilter().
        val effectiveRadius = filter?.radiusKm ?: 5000.0
        val effectiveMinAge = filter?.minAge ?: 18
        val effectiveMaxAge = filter?.maxAge ?: 80
        // Usa gênero do filtro se informado, senão usa o interestedIn do usuário
        val effectiveInterestedIn = if (!filter?.gender.isNullOrBlank())
            // The !! holds because a null filter makes isNullOrBlank true, so this branch runs
            // only with a filter present; e.g. gender "F" gives listOf("F") in place of
            // interestedIn.
            listOf(filter!!.gender)
        else
            currentUser.interestedIn
        val effectiveCity = filter?.city ?: ""

        val candidates = userRepository.getNearbyUsers(
            lat            = currentUser.latitude,
            lng            = currentUser.longitude,
            radiusKm       = effectiveRadius,
            currentUserUid = currentUser.uid,
            minAge         = effectiveMinAge,
            maxAge         = effectiveMaxAge,
            interestedIn   = effectiveInterestedIn,
            filterCity     = effectiveCity,
        )

        // A null or blank interest keeps every candidate; otherwise a user passes only if their
        // interests contain this value.
        val targetInterest = filter?.interest

        val baseFiltered = candidates.filter { user ->
            !swipedUids.contains(user.uid) &&
            (targetInterest.isNullOrBlank() || user.interests.contains(targetInterest))
        }

        // Each blank Gold filter is skipped, and a candidate must pass every non-blank one through
        // case-insensitive substring checks.
        return if (!currentUser.isGoldActive()) {
            baseFiltered
        } else {
            // Filtros Avançados GOLD
            baseFiltered.filter { user ->
                if (!currentUser.filterProfession.isNullOrBlank() && 
                    !user.profession.contains(currentUser.filterProfession, ignoreCase = true)) return@filter false

                if (!currentUser.filterEducation.isNullOrBlank() && 
                    !user.education.contains(currentUser.filterEducation, ignoreCase = true)) return@filter false

                // Both signs are stripped of every character outside ASCII letters and the À-ÿ
                // range before comparing, so symbols around a sign name do not block a match.
                if (!currentUser.filterSign.isNullOrBlank() && 
                    !user.sign.replace(Regex("[^a-zA-ZÀ-ÿ]"), "").trim().contains(
                        currentUser.filterSign.replace(Regex("[^a-zA-ZÀ-ÿ]"), "").trim(), 
                        ignoreCase = true)) return@filter false

                // Online means lastActiveAt within the last two hours (7,200,000 ms); a user last
                // active three hours ago is dropped.
                if (currentUser.filterOnlineOnly) {
                    val activeThreshold = System.currentTimeMillis() - (2 * 60 * 60 * 1000) // 2 horas
                    if (user.lastActiveAt < activeThreshold) return@filter false
                }

                true
            }
        }
    }
}
