/*
 * Records a swipe from one user to another by passing it to the swipe repository and returning its
 * Result, whose value is a Match or null.
 */
package br.com.brivetor.domain.usecase

import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.repository.SwipeRepository
import javax.inject.Inject

class RecordSwipeUseCase @Inject constructor(
    private val swipeRepository: SwipeRepository,
) {
    suspend operator fun invoke(
        fromUid: String,
        toUid: String,
        action: SwipeAction,
    ): Result<Match?> = swipeRepository.recordSwipe(fromUid, toUid, action)
}
