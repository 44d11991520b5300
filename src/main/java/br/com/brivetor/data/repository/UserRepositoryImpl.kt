/*
 * Implements the user repository on Firestore and Firebase Storage, covering profiles, photos,
 * coin balances, paid perks, catalog feeds, viewers, likes, super messages, settings, location and
 * nearby-user discovery. Most methods read or update one document in the users collection and wrap
 * the outcome in a Result, turning any exception into a failure or an empty value. Coin-spending
 * methods all follow one order: load the user through getUserById, compare the balance with the
 * cost, then send a single update that debits coins with an atomic increment and sets the perk
 * fields. The catalog and user observers wrap Firestore snapshot listeners in callbackFlow and
 * remove the listener when collection stops. getNearbyUsers fetches a batch of users and does all
 * filtering, distance checks and ranking in memory, using matchesGender and calculateDistance.
 */
package br.com.brivetor.data.repository

import android.content.Context
import android.util.Base64
import android.util.Log
import br.com.brivetor.data.util.CityCoordinates
import br.com.brivetor.data.util.ImageCompressor
import br.com.brivetor.data.util.LocalPhotoStorage
import br.com.brivetor.domain.model.CoinPackage
import br.com.brivetor.domain.model.GoldPlan
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.SuperMessage
import br.com.brivetor.domain.repository.UserRepository
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

/**
 * Single injected instance holding the application context, which is used for local photo files
 * and for purgeAllData's file cleanup, plus the Firestore and Storage clients that every remote
 * call goes through.
 */
@Singleton
class UserRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val firestore: FirebaseFirestore,
    private val storage: FirebaseStorage
) : UserRepository {

    /**
     * Collection and path names shared by all queries, plus the coin prices and durations of the
     * timed perks; each price is both the minimum balance a perk requires and the amount it
     * debits.
     */
    companion object {
        private const val USERS_COLLECTION = "users"
        private const val PLANS_COLLECTION = "plans"
        private const val COIN_PACKAGES_COLLECTION = "coin_packages"
        private const val PROFILE_VIEWS_COLLECTION = "profile_views"
        private const val SUPER_MESSAGES_COLLECTION = "super_messages"
        private const val STORAGE_PHOTOS_PATH = "profile_photos"
        
        // Premium Boosting values
        private const val BOOST_DURATION_MS = 30 * 60 * 1000L // 30 minutes
        private const val BOOST_COST = 50
        private const val SPOTLIGHT_COST = 30
        private const val SPOTLIGHT_DURATION_MS = 60 * 60 * 1000L // 1 hour
        private const val SUPER_MSG_COST = 20
        
        /**
         * Read by getUsersWhoLikedMe and undoLastSwipe; this class never writes to it.
         */
        private const val SWIPES_COLLECTION = "swipes" // curtidas gravadas por SwipeRepositoryImpl.recordSwipe
    }

    override suspend fun getCurrentUser(): User? {
        return null
    }

    /**
     * Many methods build on this lookup. A document that does not exist yields null from toObject,
     * and any read or mapping exception also yields null, so callers cannot tell a missing user
     * apart from a failed read.
     */
    override suspend fun getUserById(uid: String): User? {
        return try {
            val doc = firestore.collection(USERS_COLLECTION).document(uid).get().await()
            doc.toObject(UserDto::class.java)?.toDomain()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * set without merge options replaces the whole document with the fields of the mapped DTO, so
     * fields present in Firestore but absent from UserDto are dropped.
     */
    override suspend fun createOrUpdateUser(user: User): Result<Unit> {
        return try {
            val userDto = UserDto.fromDomain(user)
            firestore.collection(USERS_COLLECTION).document(user.uid).set(userDto).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the first address that works, in three tiers: a Storage download URL, then the local
     * copy's URI, then a data URI holding a smaller JPEG. The image is compressed to a maximum
     * width of 200 before both the local save and the upload. The local copy is written before the
     * upload is attempted, so it exists whichever tier is returned.
     */
    override suspend fun uploadProfilePhoto(uid: String, imageBytes: ByteArray): Result<String> {
        val optimizedBytes = ImageCompressor.compressFromBytes(imageBytes, maxWidth = 200)
        
        // Always save a local copy first; it is the fallback if the upload fails
        val localUri = LocalPhotoStorage.savePhotoLocally(context, uid, optimizedBytes)
        
        return try {
            // Attempt Firebase Storage upload with a strict 15-second timeout
            val downloadUrl = withTimeout(15000L) {
                // Objects go to profile_photos/<uid>/<millis>.jpg, so each upload creates a new
                // object and never overwrites an earlier photo.
                val fileName = "${System.currentTimeMillis()}.jpg"
                val ref = storage.reference.child("$STORAGE_PHOTOS_PATH/$uid/$fileName")
                ref.putBytes(optimizedBytes).await()
                val url = ref.downloadUrl.await().toString()
                Log.d("UserRepositoryImpl", "Foto enviada para Firebase Storage com sucesso: $url")
                url
            }
            Result.success(downloadUrl)
        } catch (storageEx: Exception) {
            Log.w("UserRepositoryImpl", "Firebase Storage falhou (${storageEx.message}). Usando salvamento de arquivo local seguro.")
            
            // A null localUri means the local save produced no URI; only then does the data-URI
            // tier run.
            if (localUri != null) {
                Result.success(localUri)
            } else {
                // Fallback final: converte em Base64 super compactado
                try {
                    // Recompresses from the original input, not from the 200-wide bytes, down to a
                    // maximum width of 80 so that the inline string stays short.
                    val highlyCompressed = ImageCompressor.compressFromBytes(imageBytes, maxWidth = 80)
                    val base64Str = Base64.encodeToString(highlyCompressed, Base64.NO_WRAP)
                    val base64Url = "data:image/jpeg;base64,$base64Str"
                    Result.success(base64Url)
                } catch (e: Exception) {
                    // If the last-resort compression fails, the Storage exception is returned
                    // instead of the compression error, so the caller sees why the upload failed.
                    Result.failure(storageEx)
                }
            }
        }
    }

    /**
     * Rewrites photoUrls without the given URL, removing every entry equal to it, then deletes the
     * matching local file. Because getUserById returns null on read errors too, a failed read is
     * reported here as a missing user.
     */
    override suspend fun deleteProfilePhoto(uid: String, photoUrl: String): Result<Unit> {
        return try {
            // Remove from Firestore user PhotoUrls list
            val user = getUserById(uid)
            if (user != null) {
                val updatedPhotos = user.photoUrls.filter { it != photoUrl }
                firestore.collection(USERS_COLLECTION).document(uid).update("photoUrls", updatedPhotos).await()
                
                // Delete from internal app storage
                LocalPhotoStorage.deletePhotoLocally(photoUrl)
                
                Result.success(Unit)
            } else {
                Result.failure(Exception("Usuário não encontrado"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The increment is applied on the server, so concurrent additions are not lost; update fails
     * when the user document does not exist, and that failure is returned.
     */
    override suspend fun addCoins(uid: String, amount: Int): Result<Unit> {
        return try {
            // Tenta atualizar no Firestore de forma atômica
            firestore.collection(USERS_COLLECTION).document(uid).update("coins", FieldValue.increment(amount.toLong())).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns success(false) for a missing user or too small a balance, success(true) after
     * debiting, and a failure only when reading or writing throws. For example, with 30 coins and
     * amount 50 nothing is written and false comes back; with exactly 50 coins the debit runs and
     * the balance becomes 0.
     */
    override suspend fun deductCoins(uid: String, amount: Int): Result<Boolean> {
        return try {
            val user = getUserById(uid) ?: return Result.success(false)
            if (user.coins >= amount) {
                firestore.collection(USERS_COLLECTION).document(uid).update("coins", FieldValue.increment(-amount.toLong())).await()
                Result.success(true) // Debitado com sucesso
            } else {
                Result.success(false) // Saldo insuficiente
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Charges BOOST_COST and sets the boost flag under two field names, isBoosted and boosted,
     * with an expiry 30 minutes from the device clock. Both flags and the debit go out in one
     * update, so they apply together.
     */
    override suspend fun activateBoost(uid: String): Result<Boolean> {
        return try {
            val user = getUserById(uid) ?: return Result.success(false)
            if (user.coins >= BOOST_COST) {
                val expirationTime = System.currentTimeMillis() + BOOST_DURATION_MS
                firestore.collection(USERS_COLLECTION).document(uid)
                    .update(
                        mapOf(
                            "coins" to FieldValue.increment(-BOOST_COST.toLong()),
                            "isBoosted" to true,
                            "boosted" to true,
                            "boostExpiresAt" to expirationTime
                        )
                    ).await()
                Result.success(true)
            } else {
                Result.success(false)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Stacks purchases: while Gold is active, the new period starts at the current expiry instead
     * of now. For example, with 10 days left, buying 30 days sets the expiry 40 days from now;
     * with Gold expired, it is exactly 30 days from now. As with the other perks, the debit and
     * both membership flags go out in one update.
     */
    override suspend fun activateGold(uid: String, durationDays: Int, costCoins: Int): Result<Boolean> {
        return try {
            val user = getUserById(uid) ?: return Result.success(false)
            if (user.coins >= costCoins) {
                // Se já possuir Gold ativo, acumulamos os dias sobre a data de expiração atual
                val currentExpiry = if (user.isGoldActive()) user.goldExpiresAt else System.currentTimeMillis()
                val baseTime = if (user.isGoldActive()) currentExpiry else System.currentTimeMillis()
                // The 24L factor makes the product a Long; 365 days is 31,536,000,000 ms, which
                // would not fit in an Int.
                val durationMillis = durationDays * 24L * 60L * 60L * 1000L
                val expirationTime = baseTime + durationMillis
                
                firestore.collection(USERS_COLLECTION).document(uid)
                    .update(
                        mapOf(
                            "coins" to FieldValue.increment(-costCoins.toLong()),
                            "isGoldMember" to true,
                            "goldMember" to true,
                            "goldExpiresAt" to expirationTime
                        )
                    ).await()
                Result.success(true)
            } else {
                Result.success(false)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Emits a new plan list on every snapshot of the plans collection. A listener error, a missing
     * snapshot or an empty collection emits the built-in defaults, so collectors always get a
     * non-empty list. awaitClose keeps the flow open until the collector cancels, and then removes
     * the listener.
     */
    override fun observeGoldPlans(): Flow<List<GoldPlan>> = callbackFlow {
        val listener = firestore.collection(PLANS_COLLECTION)
            .addSnapshotListener { snapshot, error ->
                if (error == null && snapshot != null && !snapshot.isEmpty) {
                    val plans = snapshot.documents.mapNotNull { doc ->
                        @Suppress("UNCHECKED_CAST")
                        val features = (doc.get("features") as? List<String>) ?: emptyList()
                        // Each missing field takes the literal default written next to it; the
                        // plan id falls back to the document id when there is no id field.
                        GoldPlan(
                            id = doc.getString("id") ?: doc.id,
                            name = doc.getString("name") ?: "Plano Crushou Gold",
                            description = doc.getString("description") ?: "",
                            durationDays = (doc.getLong("durationDays") ?: 30L).toInt(),
                            costCoins = (doc.getLong("costCoins") ?: 500L).toInt(),
                            priceBrl = doc.getDouble("priceBrl") ?: 39.9,
                            badge = doc.getString("badge") ?: "",
                            badgeColor = doc.getString("badgeColor") ?: "#FFD700",
                            highlight = doc.getBoolean("highlight") ?: false,
                            active = doc.getBoolean("active") ?: true,
                            features = features
                        )
                    }.filter { it.active }
                      .sortedBy { it.durationDays }
                    
                    // When every stored plan is inactive the filtered list is empty, and the
                    // defaults are shown in place of an empty screen.
                    if (plans.isNotEmpty()) {
                        trySend(plans)
                    } else {
                        trySend(getDefaultGoldPlans())
                    }
                } else {
                    // Fallback local caso não haja planos no Firestore
                    trySend(getDefaultGoldPlans())
                }
            }
        awaitClose { listener.remove() }
    }

    /**
     * The offline catalog: four plans already in ascending duration, matching the order
     * observeGoldPlans sorts remote plans into, with the monthly plan as the only highlighted one.
     * Any field left out here takes the default declared by GoldPlan.
     */
    private fun getDefaultGoldPlans(): List<GoldPlan> {
        return listOf(
            GoldPlan(
                id = "default_weekly",
                name = "Semanal",
                durationDays = 7,
                costCoins = 200,
                priceBrl = 19.90,
                badge = "TESTE 7 DIAS",
                highlight = false
            ),
            GoldPlan(
                id = "default_monthly",
                name = "Mensal",
                durationDays = 30,
                costCoins = 500,
                priceBrl = 39.90,
                badge = "MAIS POPULAR",
                highlight = true
            ),
            GoldPlan(
                id = "default_quarterly",
                name = "Trimestral",
                durationDays = 90,
                costCoins = 1200,
                priceBrl = 89.90,
                badge = "ECONOMIZE 20%",
                highlight = false
            ),
            GoldPlan(
                id = "default_annual",
                name = "Anual",
                durationDays = 365,
                costCoins = 3500,
                priceBrl = 249.90,
                badge = "MELHOR VALOR",
                highlight = false
            )
        )
    }

    /**
     * Same listener pattern as observeGoldPlans: active packages are sorted by order and then by
     * coin count, and defaults are emitted on error, when the collection is empty, or when nothing
     * active remains. awaitClose removes the listener when collection stops.
     */
    override fun observeCoinPackages(): Flow<List<CoinPackage>> = callbackFlow {
        val listener = firestore.collection(COIN_PACKAGES_COLLECTION)
            .addSnapshotListener { snapshot, error ->
                if (error == null && snapshot != null && !snapshot.isEmpty) {
                    val pkgs = snapshot.documents.mapNotNull { doc ->
                        CoinPackage(
                            id = doc.getString("id") ?: doc.id,
                            name = doc.getString("name") ?: "Pacote de Moedas",
                            coins = (doc.getLong("coins") ?: 100L).toInt(),
                            bonusCoins = (doc.getLong("bonusCoins") ?: 0L).toInt(),
                            priceBrl = doc.getDouble("priceBrl") ?: 19.90,
                            badge = doc.getString("badge") ?: "",
                            badgeColor = doc.getString("badgeColor") ?: "#FFB300",
                            popular = doc.getBoolean("popular") ?: false,
                            active = doc.getBoolean("active") ?: true,
                            order = (doc.getLong("order") ?: 0L).toInt()
                        )
                    }.filter { it.active }
                      .sortedWith(compareBy({ it.order }, { it.coins }))
                    
                    if (pkgs.isNotEmpty()) {
                        trySend(pkgs)
                    } else {
                        trySend(getDefaultCoinPackages())
                    }
                } else {
                    trySend(getDefaultCoinPackages())
                }
            }
        awaitClose { listener.remove() }
    }

    /**
     * The offline catalog, with order values 1 to 4 so that sorting by order keeps the listed
     * sequence.
     */
    private fun getDefaultCoinPackages(): List<CoinPackage> {
        return listOf(
            CoinPackage(
                id = "default_pkg_100",
                name = "Pacote Inicial",
                coins = 100,
                bonusCoins = 0,
                priceBrl = 19.90,
                order = 1
            ),
            CoinPackage(
                id = "default_pkg_300",
                name = "Mais Popular",
                coins = 300,
                bonusCoins = 30,
                priceBrl = 49.90,
                badge = "MAIS POPULAR",
                popular = true,
                order = 2
            ),
            CoinPackage(
                id = "default_pkg_1000",
                name = "Super Combo",
                coins = 1000,
                bonusCoins = 150,
                priceBrl = 119.90,
                badge = "+15% BÔNUS",
                order = 3
            ),
            CoinPackage(
                id = "default_pkg_2500",
                name = "Combo VIP Master",
                coins = 2500,
                bonusCoins = 500,
                priceBrl = 249.90,
                badge = "MELHOR VALOR",
                order = 4
            )
        )
    }

    /**
     * Viewing your own profile returns success without writing anything. Because the document id
     * buckets time by hour, repeated views of the same profile in the same bucket overwrite one
     * document and only refresh viewedAt.
     */
    override suspend fun recordProfileView(viewerUid: String, targetUid: String): Result<Unit> {
        if (viewerUid == targetUid) return Result.success(Unit)
        return try {
            // ID do documento como viewer + target + hora atual: no máximo um registro por hora
            val cooldownId = "${viewerUid}_${targetUid}_${System.currentTimeMillis() / (60 * 60 * 1000)}"
            val viewDoc = firestore.collection(PROFILE_VIEWS_COLLECTION).document(cooldownId)
            viewDoc.set(
                mapOf(
                    "viewerUid" to viewerUid,
                    "targetUid" to targetUid,
                    "viewedAt" to System.currentTimeMillis()
                )
            ).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Reads at most 50 view documents for the target, reduces them to distinct viewer uids, and
     * loads each viewer's profile one after another. Viewers whose profile cannot be loaded are
     * dropped, and any query failure returns an empty list. The query has no orderBy, so which 50
     * documents come back is not chosen by this code.
     */
    override suspend fun getProfileViewers(uid: String): List<User> {
        return try {
            // Busca as visualizações da coleção `profile_views` onde targetUid == nosso uid
            val querySnapshot = firestore.collection(PROFILE_VIEWS_COLLECTION)
                .whereEqualTo("targetUid", uid)
                .limit(50) // Limitamos a 50 visualizações
                .get()
                .await()
            
            val viewerUids = querySnapshot.documents.mapNotNull { it.getString("viewerUid") }.distinct()
            
            // Mapeia os documentos para buscar o User Domain correspondente a cada Viewer UID
            viewerUids.mapNotNull { viewerUid ->
                getUserById(viewerUid)
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Same check-then-debit pattern as activateBoost, with SPOTLIGHT_COST and a one-hour expiry,
     * setting both isSpotlight and spotlight in one update.
     */
    override suspend fun activateSpotlight(uid: String): Result<Boolean> {
        return try {
            val user = getUserById(uid) ?: return Result.success(false)
            if (user.coins >= SPOTLIGHT_COST) {
                val expirationTime = System.currentTimeMillis() + SPOTLIGHT_DURATION_MS
                firestore.collection(USERS_COLLECTION).document(uid)
                    .update(
                        mapOf(
                            "coins" to FieldValue.increment(-SPOTLIGHT_COST.toLong()),
                            "isSpotlight" to true,
                            "spotlight" to true,
                            "spotlightExpiresAt" to expirationTime
                        )
                    ).await()
                Result.success(true)
            } else {
                Result.success(false) // Saldo insuficiente
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Unlike the other coin spenders, a missing sender or too small a balance comes back as a
     * failure carrying a message, not as success(false). The message document is written first and
     * the SUPER_MSG_COST debit second, in two separate awaited writes.
     */
    override suspend fun sendSuperMessage(fromUid: String, toUid: String, text: String): Result<Unit> {
        return try {
            // 1. Verificar saldo do remetente
            val sender = getUserById(fromUid) ?: return Result.failure(Exception("Usuário não encontrado"))
            if (sender.coins < SUPER_MSG_COST) {
                return Result.failure(Exception("Moedas insuficientes"))
            }
            
            // 2. Criar a mensagem de prioridade e abater moedas
            val docRef = firestore.collection(SUPER_MESSAGES_COLLECTION).document()
            val messageData = mapOf(
                "id" to docRef.id,
                "fromUid" to fromUid,
                "toUid" to toUid,
                "text" to text,
                "createdAt" to System.currentTimeMillis(),
                "status" to "pending"
            )
            docRef.set(messageData).await()
            
            // Abater do remetente
            firestore.collection(USERS_COLLECTION).document(fromUid)
                .update(mapOf("coins" to FieldValue.increment(-SUPER_MSG_COST.toLong())))
                .await()
            
            // 3. Tarefa em background sem bloquear o fluxo da UI
            CoroutineScope(Dispatchers.IO).launch {
                delay(2500)
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Loads up to 30 super messages sent to uid, with the sender's profile attached to each. A
     * document with no fromUid, or whose sender cannot be loaded, is skipped. createdAt falls back
     * to a sentAt field and then to 0. A query failure returns an empty list.
     */
    override suspend fun getSuperMessagesReceived(uid: String): List<SuperMessage> {
        return try {
            // Busca no Firestore as Super Mensagens direcionadas ao UID
            val querySnapshot = firestore.collection(SUPER_MESSAGES_COLLECTION)
                .whereEqualTo("toUid", uid)
                .limit(30)
                .get()
                .await()
            
            querySnapshot.documents.mapNotNull { doc ->
                val fromUid = doc.getString("fromUid") ?: return@mapNotNull null
                val sender = getUserById(fromUid) ?: return@mapNotNull null
                SuperMessage(
                    id = doc.id,
                    fromUid = fromUid,
                    toUid = uid,
                    text = doc.getString("text") ?: "",
                    createdAt = doc.getLong("createdAt") ?: doc.getLong("sentAt") ?: 0L,
                    status = doc.getString("status") ?: "pending",
                    fromUser = sender
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Overwrites all the listed premium profile and filter fields in one update; the incognito
     * flag is written under both isIncognitoAdvanced and incognitoAdvanced.
     */
    override suspend fun updatePremiumProfile(
        uid: String,
        profession: String,
        education: String,
        sign: String,
        filterProfession: String,
        filterEducation: String,
        filterSign: String,
        filterOnlineOnly: Boolean,
        isIncognitoAdvanced: Boolean
    ): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid)
                .update(
                    mapOf(
                        "profession" to profession,
                        "education" to education,
                        "sign" to sign,
                        "filterProfession" to filterProfession,
                        "filterEducation" to filterEducation,
                        "filterSign" to filterSign,
                        "filterOnlineOnly" to filterOnlineOnly,
                        "isIncognitoAdvanced" to isIncognitoAdvanced,
                        "incognitoAdvanced" to isIncognitoAdvanced
                    )
                ).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Collects up to 50 swipes made toward uid whose action is anything but DISLIKE, reduces them
     * to distinct senders and loads each profile. In Firestore a not-equal filter also leaves out
     * documents that have no action field. Failures return an empty list.
     */
    override suspend fun getUsersWhoLikedMe(uid: String): List<User> {
        return try {
            // Busca as curtidas (swipes que não são DISLIKE) enviadas para nosso uid
            val querySnapshot = firestore.collection(SWIPES_COLLECTION)
                .whereEqualTo("toUid", uid)
                .whereNotEqualTo("action", "DISLIKE")
                .limit(50)
                .get()
                .await()
            
            val likesUids = querySnapshot.documents.mapNotNull { it.getString("fromUid") }.distinct()
            
            // Carrega os dados completos de quem nos deu likes
            likesUids.mapNotNull { likerUid ->
                getUserById(likerUid)
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Deletes every swipe document from fromUid to toUid, whatever its action, one awaited delete
     * at a time. When none match, the call still returns success.
     */
    override suspend fun undoLastSwipe(fromUid: String, toUid: String): Result<Unit> {
        return try {
            // Remove o like feito anteriormente
            val likesQuery = firestore.collection(SWIPES_COLLECTION)
                .whereEqualTo("fromUid", fromUid)
                .whereEqualTo("toUid", toUid)
                .get()
                .await()
            
            for (doc in likesQuery.documents) {
                doc.reference.delete().await()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Walks a fixed list of collections and deletes every document in each, then wipes the app's
     * local files. Per-document, per-subcollection and per-collection failures are swallowed, so
     * the method returns success even when some deletions fail.
     */
    override suspend fun purgeAllData(): Result<Unit> {
        return try {
            // Lista de coleções principais para limpar no Firestore
            val collections = listOf(
                "users",
                "likes",
                "matches",
                "chats",
                "messages",
                "super_messages",
                "profile_views",
                "swipes",
                "notifications",
                "tokens"
            )
            
            for (col in collections) {
                try {
                    val querySnapshot = firestore.collection(col).get().await()
                    for (doc in querySnapshot.documents) {
                        try {
                            // Firestore does not remove subcollections when their parent document
                            // is deleted, so each document's messages subcollection is cleared
                            // first; other subcollection names are not visited.
                            val messagesSnapshot = doc.reference.collection("messages").get().await()
                            for (msgDoc in messagesSnapshot.documents) {
                                // These deletes are started but not awaited, so success can be
                                // returned before the server has applied them.
                                msgDoc.reference.delete()
                            }
                        } catch (e: Exception) {
                            // Ignora falhas de subcoleção
                        }
                        doc.reference.delete()
                    }
                } catch (e: Exception) {
                    // Ignora falhas ao ler ou apagar uma coleção e segue para a próxima
                }
            }
            
            // Apaga todas as fotos salvas no armazenamento local do dispositivo
            try {
                LocalPhotoStorage.clearAllLocalPhotos(context)
                // Deletes the whole internal files and cache directories, which removes everything
                // the app stored there, not just photos.
                context.filesDir.deleteRecursively()
                context.cacheDir.deleteRecursively()
            } catch (e: Exception) {
                // Erros de deleção do disco local não matam a missão
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Writes the flag under both names; getNearbyUsers reads isInvisibleMode from the mapped user
     * and leaves invisible users out of the results.
     */
    override suspend fun setInvisibleMode(uid: String, enabled: Boolean): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid)
                .update(
                    mapOf(
                        "isInvisibleMode" to enabled,
                        "invisibleMode" to enabled
                    )
                ).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sets the double-date flag under two names and stores the partner name, which is written even
     * when the feature is being turned off.
     */
    override suspend fun setDoubleDate(uid: String, enabled: Boolean, partnerName: String): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid)
                .update(
                    mapOf(
                        "isDoubleDateEnabled" to enabled,
                        "doubleDateEnabled" to enabled,
                        "doubleDatePartnerName" to partnerName
                    )
                ).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Updating a field with a map replaces the stored map as a whole, so keys missing from answers
     * are removed, not kept.
     */
    override suspend fun saveQuizAnswers(uid: String, answers: Map<String, String>): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid)
                .update("quizAnswers", answers)
                .await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun updateAppSettings(uid: String, readReceiptsEnabled: Boolean, antiGhostingAlertsEnabled: Boolean, notificationsEnabled: Boolean): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid)
                .update(
                    mapOf(
                        "readReceiptsEnabled" to readReceiptsEnabled,
                        "antiGhostingAlertsEnabled" to antiGhostingAlertsEnabled,
                        "notificationsEnabled" to notificationsEnabled
                    )
                ).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    /**
     * A missing user returns success with no write. If more than 24 hours have passed since
     * dailyLikesResetAt, the counter restarts at 1, counting this like, and the reset time moves
     * to now; otherwise it is incremented on the server. For example, 25 hours after the last
     * reset the counter goes to 1, while 23 hours after it goes from 7 to 8.
     */
    override suspend fun incrementDailyLikes(uid: String): Result<Unit> {
        return try {
            val user = getUserById(uid) ?: return Result.success(Unit)
            val now = System.currentTimeMillis()
            val oneDayMs = 24 * 60 * 60 * 1000L
            
            // Se passou mais de 24 horas desde o último reset, reiniciamos o contador
            if (now - user.dailyLikesResetAt > oneDayMs) {
                firestore.collection(USERS_COLLECTION).document(uid).update(
                    mapOf(
                        "dailyLikesUsed" to 1L,
                        "dailyLikesResetAt" to now
                    )
                ).await()
            } else {
                // Apenas aumenta o contador atomicamente
                firestore.collection(USERS_COLLECTION).document(uid).update(
                    mapOf(
                        "dailyLikesUsed" to FieldValue.increment(1L)
                    )
                ).await()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Marks the profile verified under both isVerified and verified in a single update.
     */
    override suspend fun verifyProfile(uid: String): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid).update(
                mapOf(
                    "isVerified" to true,
                    "verified" to true
                )
            ).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * As with quizAnswers, the whole prompts map is replaced by the one given.
     */
    override suspend fun updatePrompts(uid: String, prompts: Map<String, String>): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid).update("prompts", prompts).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Stores a chosen city and its coordinates in dedicated passport fields, separate from the
     * latitude and longitude that updateLocation writes.
     */
    override suspend fun setPassportLocation(uid: String, city: String, lat: Double, lng: Double): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid).update(
                mapOf(
                    "passportCity" to city,
                    "passportLat" to lat,
                    "passportLng" to lng
                )
            ).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Also stamps lastActiveAt with the device time; getNearbyUsers uses that timestamp to rank
     * recently active users higher. The geohash is stored as given; this class never queries by
     * it.
     */
    override suspend fun updateLocation(uid: String, lat: Double, lng: Double, geohash: String): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid).update(
                mapOf(
                    "latitude" to lat,
                    "longitude" to lng,
                    "geohash" to geohash,
                    "lastActiveAt" to System.currentTimeMillis()
                )
            ).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun updateFcmToken(uid: String, token: String): Result<Unit> {
        return try {
            firestore.collection(USERS_COLLECTION).document(uid)
                .update("fcmToken", token)
                .await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Emits the mapped user on each snapshot. A listener error emits null, and so does a document
     * that does not exist, because toObject returns null for it. The listener is removed when the
     * collector cancels.
     */
    override fun observeUser(uid: String): Flow<User?> = callbackFlow {
        val listener = firestore.collection(USERS_COLLECTION).document(uid)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    trySend(null)
                    return@addSnapshotListener
                }
                val userDto = snapshot?.toObject(UserDto::class.java)
                trySend(userDto?.toDomain())
            }
        awaitClose { listener.remove() }
    }

    /**
     * Fetches up to 1000 user documents in one query and filters them in memory, so users beyond
     * that batch are never considered. Exclusions apply in order: self, invisible, outside the age
     * range, gender mismatch, and then beyond the radius. Survivors are sorted by a priority
     * score, highest first. Any exception returns an empty list.
     */
    override suspend fun getNearbyUsers(
        lat: Double,
        lng: Double,
        radiusKm: Double,
        currentUserUid: String,
        minAge: Int,
        maxAge: Int,
        interestedIn: List<String>,
        filterCity: String
    ): List<User> {
        return try {
            val querySnapshot = firestore.collection(USERS_COLLECTION)
                .limit(1000)
                .get()
                .await()
            
            val allUsers = querySnapshot.documents.mapNotNull { doc ->
                doc.toObject(UserDto::class.java)?.toDomain()
            }
            
            // Coordenadas da cidade de referência se a filterCity for escolhida
            val mapCoords = if (filterCity.isNotBlank()) {
                // The city's coordinates, when found, replace the caller's position as the center
                // for distance checks.
                CityCoordinates.getCoordinates(filterCity)
            } else {
                null
            }
            
            // Latitude and longitude fall back independently, so a zero lng with a non-zero lat
            // gives the given latitude paired with the fallback longitude.
            val refLat = mapCoords?.first ?: if (lat != 0.0) lat else -23.5505 // SP fallback
            val refLng = mapCoords?.second ?: if (lng != 0.0) lng else -46.6333 // SP fallback

            allUsers.filter { u ->
                // Regra 1: Remover a si mesmo
                if (u.uid == currentUserUid) return@filter false
                
                // Regra 2: Visibilidade e modo invisível
                if (u.isInvisibleMode) return@filter false
                
                // Regra 3: Faixa etária (idade mínima/máxima)
                if (u.age > 0 && (u.age < minAge || u.age > maxAge)) return@filter false
                
                // Regra 4: Preferência de Gênero
                val genderMatches = matchesGender(interestedIn, u.gender)
                if (!genderMatches) return@filter false
                
                // Regra 5: Filtro Geográfico ou Range de Distância
                if (radiusKm < 9900.0 && u.latitude != 0.0 && u.longitude != 0.0) {
                    val dist = calculateDistance(refLat, refLng, u.latitude, u.longitude)
                    if (dist > radiusKm) return@filter false
                }
                
                true
            }.sortedByDescending { u ->
                // Prioriza Boosted, Spotlight, Online
                var priority = 0
                if (u.hasActiveBoost()) priority += 100
                if (u.hasActiveSpotlight()) priority += 80
                // 2 * 60 * 60 * 1000 is 7,200,000, well within Int range before it is widened for
                // the comparison.
                if (u.lastActiveAt >= System.currentTimeMillis() - 2 * 60 * 60 * 1000) priority += 50
                if (u.lastActiveAt > System.currentTimeMillis() - 3600_000) priority += 25
                priority
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    /**
     * Returns true when the interest list is empty, contains any catch-all word, or the user's
     * gender is blank. Otherwise each interest is tried in turn: matching male or female words
     * succeed, a male/female word against the opposite side fails, and anything else matches by
     * substring either way.
     */
    private fun matchesGender(targetInterests: List<String>, userGender: String): Boolean {
        if (targetInterests.isEmpty()) return true
        val tInterestsLower = targetInterests.map { it.lowercase().trim() }
        // The empty string is in this list, so an interest that is blank after trimming counts as
        // matching everyone.
        if (tInterestsLower.any { it in listOf("todos", "all", "ambos", "todas", "outro", "other", "") }) {
            return true
        }
        val uGenderLower = userGender.lowercase().trim()
        if (uGenderLower.isBlank()) return true
        
        val isMale = uGenderLower in listOf("masculino", "male", "homem", "homens", "m")
        val isFemale = uGenderLower in listOf("feminino", "female", "mulher", "mulheres", "f")
        
        return tInterestsLower.any { target ->
            val tIsMale = target in listOf("masculino", "male", "homem", "homens", "m")
            val tIsFemale = target in listOf("feminino", "female", "mulher", "mulheres", "f")
            
            // Examples: interest "Mulheres" with gender "feminino" is female on both sides and
            // matches; interest "homem" with gender "feminino" hits the opposite-sides branch and
            // fails; interest "trans" with gender "mulher trans" is in neither list, so the
            // substring test matches.
            when {
                tIsMale && isMale -> true
                tIsFemale && isFemale -> true
                (tIsMale || tIsFemale) && (isMale || isFemale) -> false
                uGenderLower.contains(target) || target.contains(uGenderLower) -> true
                else -> false
            }
        }
    }
    
    /**
     * Great-circle distance in kilometers between two points given in degrees. When the first
     * point is exactly (0, 0) it returns 0, so every user passes the radius check. For example, 1
     * degree of latitude at the same longitude gives 6371 * π / 180 ≈ 111.2 km.
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        if (lat1 == 0.0 && lon1 == 0.0) return 0.0
        // Fórmula de Haversine em KM
        val R = 6371.0 // Raio da Terra (km)
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        // The atan2 form keeps the result accurate for both tiny and near-antipodal separations,
        // where a is close to 0 or 1.
        val c = 2 * atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return R * c
    }
}
