/*
 * Declares the user-profile contract. A Flow observes one user, and suspending calls read
 * profiles, search nearby users, update location, settings and premium fields, manage photos,
 * views, likes and super messages, and move virtual coins. Writes return Result so failures arrive
 * as values, while boost, gold, spotlight and coin deduction return Result<Boolean> instead of
 * Unit. The nearby search and the likes and viewers lookups return plain lists.
 */
package br.com.brivetor.domain.repository

import br.com.brivetor.domain.model.User
import kotlinx.coroutines.flow.Flow

interface UserRepository {
    fun observeUser(uid: String): Flow<User?>
    suspend fun getCurrentUser(): User?
    suspend fun getUserById(uid: String): User?
    suspend fun createOrUpdateUser(user: User): Result<Unit>
    suspend fun uploadProfilePhoto(uid: String, imageBytes: ByteArray): Result<String>
    /**
     * Only filterCity has a default, an empty string, so callers may omit it. The age bounds
     * minAge and maxAge and the interestedIn list must always be passed.
     */
    suspend fun getNearbyUsers(
        lat: Double, lng: Double, radiusKm: Double, currentUserUid: String, minAge: Int, maxAge: Int, interestedIn: List<String>, filterCity: String = ""
    ): List<User>
    suspend fun updateLocation(uid: String, lat: Double, lng: Double, geohash: String): Result<Unit>
    suspend fun activateBoost(uid: String): Result<Boolean>
    /**
     * The caller supplies both the plan length in days and its coin cost, so the price is decided
     * outside this call.
     */
    suspend fun activateGold(uid: String, durationDays: Int, costCoins: Int): Result<Boolean>
    suspend fun incrementDailyLikes(uid: String): Result<Unit>
    suspend fun saveQuizAnswers(uid: String, answers: Map<String, String>): Result<Unit>
    suspend fun deleteProfilePhoto(uid: String, photoUrl: String): Result<Unit>
    suspend fun setInvisibleMode(uid: String, enabled: Boolean): Result<Unit>
    suspend fun activateSpotlight(uid: String): Result<Boolean>
    suspend fun undoLastSwipe(fromUid: String, toUid: String): Result<Unit>
    suspend fun purgeAllData(): Result<Unit>
    suspend fun getUsersWhoLikedMe(uid: String): List<User>
    suspend fun recordProfileView(viewerUid: String, targetUid: String): Result<Unit>
    suspend fun getProfileViewers(uid: String): List<User>

    suspend fun verifyProfile(uid: String): Result<Unit>
    suspend fun setDoubleDate(uid: String, enabled: Boolean, partnerName: String): Result<Unit>
    suspend fun setPassportLocation(uid: String, city: String, lat: Double, lng: Double): Result<Unit>
    
    // Prompts editáveis
    suspend fun updatePrompts(uid: String, prompts: Map<String, String>): Result<Unit>
    
    // Configurações conectadas do App (Privacidade, Notificações, etc.)
    suspend fun updateAppSettings(
        uid: String,
        readReceiptsEnabled: Boolean,
        antiGhostingAlertsEnabled: Boolean,
        notificationsEnabled: Boolean
    ): Result<Unit>

    // Dados de busca e filtragem premium atualizados
    suspend fun updatePremiumProfile(
        uid: String,
        profession: String,
        education: String,
        sign: String,
        filterProfession: String,
        filterEducation: String,
        filterSign: String,
        filterOnlineOnly: Boolean,
        isIncognitoAdvanced: Boolean
    ): Result<Unit>

    // Moeda virtual (Elo)
    suspend fun deductCoins(uid: String, amount: Int): Result<Boolean>
    /**
     * Unlike deductCoins, which returns Result<Boolean>, adding coins reports only success or
     * failure.
     */
    suspend fun addCoins(uid: String, amount: Int): Result<Unit>
    
    fun observeCoinPackages(): Flow<List<br.com.brivetor.domain.model.CoinPackage>>
    fun observeGoldPlans(): Flow<List<br.com.brivetor.domain.model.GoldPlan>>

    /**
     * Sent and received super messages use the SuperMessage type declared in this package.
     */
    suspend fun sendSuperMessage(fromUid: String, toUid: String, text: String): Result<Unit>
    suspend fun getSuperMessagesReceived(uid: String): List<SuperMessage>

    suspend fun updateFcmToken(uid: String, token: String): Result<Unit>
}
