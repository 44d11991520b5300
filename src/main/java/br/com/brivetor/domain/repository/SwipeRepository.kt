/*
 * Declares swipe storage. recordSwipe returns a Result holding a nullable Match, matches can be
 * read once or observed as a Flow, and there are lookups for swiped ids and for a single like.
 */
package br.com.brivetor.domain.repository

import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.model.SwipeAction
import kotlinx.coroutines.flow.Flow

interface SwipeRepository {
    suspend fun recordSwipe(fromUid: String, toUid: String, action: SwipeAction): Result<Match?>
    fun observeMatches(uid: String): Flow<List<Match>>
    suspend fun getMatches(uid: String): List<Match>
    suspend fun getSwipedUids(uid: String): List<String>
    suspend fun hasLiked(fromUid: String, toUid: String): Boolean
}
