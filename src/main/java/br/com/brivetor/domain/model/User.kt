/*
 * Holds one user's profile, search filters, location, subscription state and daily quotas, with a
 * default for every field so an instance can be built with no arguments. Its methods read these
 * fields at call time: boost, Gold and spotlight count only before their expiry times, the like
 * quota depends on Gold, and affinity compares quiz answers or interests with another user.
 */
package br.com.brivetor.domain.model

data class User(
    val uid: String = "",
    val name: String = "",
    val age: Int = 0,
    val bio: String = "",
    val photoUrls: List<String> = emptyList(),
    val gender: String = "",
    val interestedIn: List<String> = emptyList(),
    val minAge: Int = 18,
    val maxAge: Int = 50,
    val maxDistanceKm: Int = 50,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val geohash: String = "",
    val fcmToken: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val lastActiveAt: Long = System.currentTimeMillis(),
    val coins: Int = 100,
    val city: String = "",
    val interests: List<String> = emptyList(),
    val isVerified: Boolean = false,
    val isBoosted: Boolean = false,
    val boostExpiresAt: Long = 0,
    val prompts: Map<String, String> = emptyMap(), // Ex: {"Meu superpoder": "Ser calmo"}
    val passportCity: String = "",
    val passportLat: Double = 0.0,
    val passportLng: Double = 0.0,
    val isInvisibleMode: Boolean = false,
    val isDoubleDateEnabled: Boolean = false,
    val doubleDatePartnerName: String = "",
    val quizAnswers: Map<String, String> = emptyMap(), // pergunta -> resposta
    val readReceiptsEnabled: Boolean = true,
    val antiGhostingAlertsEnabled: Boolean = true,
    val notificationsEnabled: Boolean = true,
    val isGoldMember: Boolean = false,
    val goldExpiresAt: Long = 0L,
    val dailyLikesUsed: Int = 0,
    val dailyLikesResetAt: Long = 0L,
    val profileViewerUids: List<String> = emptyList(),
    val isSpotlight: Boolean = false,
    val spotlightExpiresAt: Long = 0L,
    val superMessagesUsedToday: Int = 0,
    val superMessagesDayReset: Long = 0L,
    val profession: String = "",
    val education: String = "",
    val sign: String = "", // Signo
    val filterProfession: String = "",
    val filterEducation: String = "",
    val filterSign: String = "",
    val filterOnlineOnly: Boolean = false,
    val isIncognitoAdvanced: Boolean = false
) {
    // Each flag also needs an expiry later than the system clock, so the default expiry of 0 keeps
    // these false.
    fun hasActiveBoost(): Boolean = isBoosted && System.currentTimeMillis() < boostExpiresAt
    fun isGoldActive(): Boolean = isGoldMember && System.currentTimeMillis() < goldExpiresAt
    fun hasActiveSpotlight(): Boolean = isSpotlight && System.currentTimeMillis() < spotlightExpiresAt
    
    fun remainingLikes(): Int {
        // Gold members get Int.MAX_VALUE, which acts as unlimited likes.
        if (isGoldActive()) return Int.MAX_VALUE
        val now = System.currentTimeMillis()
        // The window is 86,400,000 ms after the last reset; past that, the stored count is
        // ignored, so a reset time of 0 yields 0 used.
        val sameDay = (now - dailyLikesResetAt) <= (24 * 60 * 60 * 1000)
        val used = if (sameDay) dailyLikesUsed else 0
        // The daily cap is 30: 12 used leaves 18, and 35 used gives 0, not a negative.
        return (30 - used).coerceAtLeast(0)
    }

    // Quiz-based affinity (50 base + up to 50 by matching answers); falls back to shared interests
    fun calculateAffinityWith(other: User): Int {
        if (quizAnswers.isEmpty() || other.quizAnswers.isEmpty()) {
            val sharedInterests = interests.intersect(other.interests.toSet()).size
            // Each shared interest adds 15 to 50, so 2 give 80 and 4 are capped at 98; none gives
            // 70.
            return if (sharedInterests > 0) (50 + sharedInterests * 15).coerceAtMost(98) else 70
        }
        
        val sharedQuestions = quizAnswers.keys.intersect(other.quizAnswers.keys)
        // If both users answered quizzes but share no question, the score is 65.
        if (sharedQuestions.isEmpty()) return 65
        
        var score = 0
        sharedQuestions.forEach {
            if (quizAnswers[it].equals(other.quizAnswers[it], ignoreCase = true)) score++
        }
        
        // With 3 of 4 shared answers matching, 0.75 × 50 = 37.5 truncates to 37, giving 87.
        val baseAffinity = (score.toFloat() / sharedQuestions.size * 50).toInt() + 50
        return baseAffinity.coerceIn(40, 100)
    }
}
