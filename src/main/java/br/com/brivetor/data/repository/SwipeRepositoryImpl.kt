/*
 * Stores swipes and matches in Firestore. Each swipe is a document keyed by the sender and
 * receiver ids. A like whose reverse swipe is also a like produces a match document keyed by the
 * sorted pair of ids. recordSwipe writes the swipe first and then reads the reverse swipe; when no
 * match forms after a like, it fires a background GET at one of two endpoint URLs. hasLiked and
 * getSwipedUids read the swipe collection, while observeMatches and getMatches read the match
 * documents whose userIds contain the user, filling missing fields with empty defaults.
 */
package br.com.brivetor.data.repository

import br.com.brivetor.data.util.ApiConfig
import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.repository.SwipeRepository
import com.google.firebase.firestore.FirebaseFirestore
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.tasks.await

@Singleton
class SwipeRepositoryImpl @Inject constructor(
    private val firestore: FirebaseFirestore
) : SwipeRepository {

    companion object {
        private const val MATCHES = "matches"
        private const val SWIPES = "swipes"
    }

    override suspend fun recordSwipe(fromUid: String, toUid: String, action: SwipeAction): Result<Match?> {
        return try {
            // The swipe id is directional: user "a" swiping on "b" gives "a_b", so a repeat swipe
            // from a on b overwrites the earlier one, while b's swipe on a lives in "b_a".
            val swipeId = "${fromUid}_$toUid"
            val swipeData = mapOf(
                "fromUid" to fromUid,
                "toUid" to toUid,
                "action" to action.name,
                "createdAt" to System.currentTimeMillis()
            )
            // The swipe is written before the reverse lookup, so when the other user later swipes
            // back, their own check finds this document.
            firestore.collection(SWIPES).document(swipeId).set(swipeData).await()

            // Check for mutual like (match)
            if (action == SwipeAction.LIKE || action == SwipeAction.SUPERLIKE) {
                // This reads the reverse swipe; any stored action other than LIKE or SUPERLIKE
                // there yields no match.
                val mutualSwipeId = "${toUid}_$fromUid"
                val mutualDoc = firestore.collection(SWIPES).document(mutualSwipeId).get().await()
                if (mutualDoc.exists()) {
                    val mutualAction = mutualDoc.getString("action")
                    if (mutualAction == "LIKE" || mutualAction == "SUPERLIKE") {
                        // Create match
                        val matchId = listOf(fromUid, toUid).sorted().joinToString("_")
                        val matchData = mapOf(
                            "userIds" to listOf(fromUid, toUid),
                            "createdAt" to System.currentTimeMillis(),
                            "lastMessage" to "",
                            "lastMessageAt" to 0L
                        )
                        // A match that already exists keeps its last message.
                        val matchRef = firestore.collection(MATCHES).document(matchId)
                        if (!matchRef.get().await().exists()) matchRef.set(matchData).await()
                        // The returned Match carries the current time and the caller's id order
                        // rather than the stored document's values, so for an existing match its
                        // createdAt differs from the one in Firestore.
                        return Result.success(Match(id = matchId, userIds = listOf(fromUid, toUid), createdAt = System.currentTimeMillis()))
                    }
                }
            }
            // No match yet: ping the agents endpoint in the background, falling back to the second URL
            if (action == SwipeAction.LIKE || action == SwipeAction.SUPERLIKE) {
                // A new scope is created on each call and is not tied to the caller, so
                // recordSwipe returns before the request completes and its outcome never reaches
                // the Result.
                CoroutineScope(Dispatchers.IO).launch {
                    val urls = listOf(
                        ApiConfig.getCronAgentsUrl(useFallback = false),
                        ApiConfig.getCronAgentsUrl(useFallback = true)
                    )
                    // The primary URL is tried first and a 2xx response stops the loop. A non-2xx
                    // code or an exception moves on to the fallback, and after both are tried the
                    // coroutine simply ends.
                    for (urlStr in urls) {
                        try {
                            val conn = URL(urlStr).openConnection() as HttpURLConnection
                            conn.requestMethod = "GET"
                            conn.connectTimeout = 3000
                            conn.readTimeout = 8000
                            val code = conn.responseCode
                            conn.disconnect()
                            if (code in 200..299) break
                        } catch (e: Exception) {
                            continue
                        }
                    }
                }
            }
            // This is reached for any action other than LIKE or SUPERLIKE, and for likes without a
            // reciprocal like.
            Result.success(null)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * A missing document gives a null action and therefore false; read failures also return false,
     * so a caller cannot tell an error from "not liked".
     */
    override suspend fun hasLiked(fromUid: String, toUid: String): Boolean =
        try {
            val doc = firestore.collection(SWIPES).document("${fromUid}_$toUid").get().await()
            val action = doc.getString("action")
            action == "LIKE" || action == "SUPERLIKE"
        } catch (e: Exception) { false }

    /**
     * Returns the ids of everyone this user swiped on, whatever the action; a failed query returns
     * an empty list, which looks the same as having no swipes.
     */
    override suspend fun getSwipedUids(uid: String): List<String> =
        try {
            val snapshot = firestore.collection(SWIPES)
                .whereEqualTo("fromUid", uid)
                .get().await()
            snapshot.documents.mapNotNull { it.getString("toUid") }
        } catch (e: Exception) { emptyList() }

    @Suppress("UNCHECKED_CAST")
    override fun observeMatches(uid: String): Flow<List<Match>> = callbackFlow {
        val listener = firestore.collection(MATCHES)
            .whereArrayContains("userIds", uid)
            .addSnapshotListener { snapshot, error ->
                if (error != null) { trySend(emptyList()); return@addSnapshotListener }
                // Missing fields fall back to defaults, so a match with no messages keeps
                // lastMessageAt at 0 and sorts last.
                val matches = snapshot?.documents?.map { doc ->
                    val userIds = (doc.get("userIds") as? List<String>) ?: emptyList()
                    Match(
                        id = doc.id,
                        userIds = userIds,
                        createdAt = doc.getLong("createdAt") ?: 0L,
                        lastMessage = doc.getString("lastMessage") ?: "",
                        lastMessageAt = doc.getLong("lastMessageAt") ?: 0L,
                        isTyping = doc.getBoolean("isTyping") ?: false,
                        typingUid = doc.getString("typingUid") ?: "",
                        typingName = doc.getString("typingName") ?: ""
                    )
                }?.sortedByDescending { it.lastMessageAt } ?: emptyList()
                trySend(matches)
            }
        awaitClose { listener.remove() }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getMatches(uid: String): List<Match> =
        try {
            // A one-shot read with the same field mapping as observeMatches but no sorting, so the
            // order is whatever Firestore returns.
            val snapshot = firestore.collection(MATCHES)
                .whereArrayContains("userIds", uid)
                .get().await()
            snapshot.documents.map { doc ->
                val userIds = (doc.get("userIds") as? List<String>) ?: emptyList()
                Match(
                    id = doc.id,
                    userIds = userIds,
                    createdAt = doc.getLong("createdAt") ?: 0L,
                    lastMessage = doc.getString("lastMessage") ?: "",
                    lastMessageAt = doc.getLong("lastMessageAt") ?: 0L,
                    isTyping = doc.getBoolean("isTyping") ?: false,
                    typingUid = doc.getString("typingUid") ?: "",
                    typingName = doc.getString("typingName") ?: ""
                )
            }
        } catch (e: Exception) { emptyList() }
}
