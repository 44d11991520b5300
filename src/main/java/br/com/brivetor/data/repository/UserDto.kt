package br.com.brivetor.data.repository

import br.com.brivetor.domain.model.User
import com.google.firebase.firestore.PropertyName

/**
 * Firestore data transfer object for User.
 *
 * Boolean `is*` fields carry an explicit @PropertyName on their getters so Firestore
 * stores them under the same key as the Kotlin property.
 */
data class UserDto(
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
    val createdAt: Long = 0L,
    val lastActiveAt: Long = 0L,
    val coins: Int = 100,
    val city: String = "",
    val interests: List<String> = emptyList(),
    @get:PropertyName("isVerified") val isVerified: Boolean = false,
    @get:PropertyName("isBoosted") val isBoosted: Boolean = false,
    val boostExpiresAt: Long = 0L,
    val prompts: Map<String, String> = emptyMap(),
    val passportCity: String = "",
    val passportLat: Double = 0.0,
    val passportLng: Double = 0.0,
    @get:PropertyName("isInvisibleMode") val isInvisibleMode: Boolean = false,
    @get:PropertyName("isDoubleDateEnabled") val isDoubleDateEnabled: Boolean = false,
    val doubleDatePartnerName: String = "",
    val quizAnswers: Map<String, String> = emptyMap(),
    val readReceiptsEnabled: Boolean = true,
    val antiGhostingAlertsEnabled: Boolean = true,
    val notificationsEnabled: Boolean = true,
    @get:PropertyName("isGoldMember") val isGoldMember: Boolean = false,
    val goldExpiresAt: Long = 0L,
    val dailyLikesUsed: Int = 0,
    val dailyLikesResetAt: Long = 0L,
    val profileViewerUids: List<String> = emptyList(),
    @get:PropertyName("isSpotlight") val isSpotlight: Boolean = false,
    val spotlightExpiresAt: Long = 0L,
    val superMessagesUsedToday: Int = 0,
    val superMessagesDayReset: Long = 0L,
    val profession: String = "",
    val education: String = "",
    val sign: String = "",
    val filterProfession: String = "",
    val filterEducation: String = "",
    val filterSign: String = "",
    val filterOnlineOnly: Boolean = false,
    // Advanced incognito mode
    @get:PropertyName("isIncognitoAdvanced") val isIncognitoAdvanced: Boolean = false,
) {
    // Builds a `User` by passing every DTO field straight across with named arguments, so the
    // order of the arguments does not matter and no value is checked or clamped. Keys that are
    // missing from the stored document have already fallen back to the constructor defaults above.
    // For example, a document holding only `uid` and `name` gives a `User` with `coins` 100,
    // `minAge` 18, `maxAge` 50, `maxDistanceKm` 50, and read receipts, anti-ghosting alerts and
    // notifications all `true`. Leaving a field out of this list is not an error: `User`'s own
    // default takes its place, and the stored value is silently dropped.
    fun toDomain(): User = User(
        uid = uid, name = name, age = age, bio = bio, photoUrls = photoUrls,
        gender = gender, interestedIn = interestedIn, minAge = minAge, maxAge = maxAge,
        maxDistanceKm = maxDistanceKm, latitude = latitude, longitude = longitude,
        geohash = geohash, fcmToken = fcmToken, createdAt = createdAt,
        lastActiveAt = lastActiveAt, coins = coins, city = city,
        interests = interests, isVerified = isVerified, isBoosted = isBoosted,
        boostExpiresAt = boostExpiresAt, prompts = prompts,
        passportCity = passportCity, passportLat = passportLat, passportLng = passportLng,
        isInvisibleMode = isInvisibleMode, isDoubleDateEnabled = isDoubleDateEnabled,
        doubleDatePartnerName = doubleDatePartnerName, quizAnswers = quizAnswers,
        readReceiptsEnabled = readReceiptsEnabled,
        antiGhostingAlertsEnabled = antiGhostingAlertsEnabled,
        notificationsEnabled = notificationsEnabled, isGoldMember = isGoldMember,
        goldExpiresAt = goldExpiresAt, dailyLikesUsed = dailyLikesUsed,
        dailyLikesResetAt = dailyLikesResetAt,
        profileViewerUids = profileViewerUids, isSpotlight = isSpotlight,
        spotlightExpiresAt = spotlightExpiresAt,
        superMessagesUsedToday = superMessagesUsedToday,
        superMessagesDayReset = superMessagesDayReset,
        profession = profession, education = education, sign = sign,
        filterProfession = filterProfession, filterEducation = filterEducation,
        filterSign = filterSign, filterOnlineOnly = filterOnlineOnly,
        isIncognitoAdvanced = isIncognitoAdvanced,
    )

    // Holds the factory for the write direction, so callers can write `UserDto.fromDomain(user)`
    // without an existing instance.
    companion object {
        fun fromDomain(user: User): UserDto = UserDto(
            uid = user.uid, name = user.name, age = user.age, bio = user.bio, photoUrls = user.photoUrls,
            gender = user.gender, interestedIn = user.interestedIn, minAge = user.minAge, maxAge = user.maxAge,
            maxDistanceKm = user.maxDistanceKm, latitude = user.latitude, longitude = user.longitude,
            geohash = user.geohash, fcmToken = user.fcmToken, createdAt = user.createdAt,
            lastActiveAt = user.lastActiveAt, coins = user.coins, city = user.city,
            interests = user.interests, isVerified = user.isVerified, isBoosted = user.isBoosted,
            boostExpiresAt = user.boostExpiresAt, prompts = user.prompts,
            passportCity = user.passportCity, passportLat = user.passportLat, passportLng = user.passportLng,
            isInvisibleMode = user.isInvisibleMode, isDoubleDateEnabled = user.isDoubleDateEnabled,
            doubleDatePartnerName = user.doubleDatePartnerName, quizAnswers = user.quizAnswers,
            readReceiptsEnabled = user.readReceiptsEnabled,
            antiGhostingAlertsEnabled = user.antiGhostingAlertsEnabled,
            notificationsEnabled = user.notificationsEnabled,
            isGoldMember = user.isGoldMember, goldExpiresAt = user.goldExpiresAt,
            dailyLikesUsed = user.dailyLikesUsed, dailyLikesResetAt = user.dailyLikesResetAt,
            profileViewerUids = user.profileViewerUids,
            isSpotlight = user.isSpotlight, spotlightExpiresAt = user.spotlightExpiresAt,
            superMessagesUsedToday = user.superMessagesUsedToday,
            superMessagesDayReset = user.superMessagesDayReset,
            profession = user.profession, education = user.education, sign = user.sign,
            filterProfession = user.filterProfession, filterEducation = user.filterEducation,
            filterSign = user.filterSign, filterOnlineOnly = user.filterOnlineOnly,
            isIncognitoAdvanced = user.isIncognitoAdvanced,
        )
    }
}
