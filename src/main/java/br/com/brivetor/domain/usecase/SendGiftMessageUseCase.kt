/*
 * Sends a gift in a match's chat only after the sender has been charged the gift's coin price.
 */
package br.com.brivetor.domain.usecase

import br.com.brivetor.domain.model.Gift
import br.com.brivetor.domain.repository.ChatRepository
import br.com.brivetor.domain.repository.UserRepository
import javax.inject.Inject

class SendGiftMessageUseCase @Inject constructor(
    private val chatRepository: ChatRepository,
    private val userRepository: UserRepository
) {
    suspend operator fun invoke(matchId: String, senderId: String, gift: Gift): Result<Boolean> {
        val price = gift.coinPrice
        val deductResult = userRepository.deductCoins(senderId, price)
        // A deduction that fails or returns false gives success(false) and sends nothing;
        // success(true) means only that the coins were debited.
        if (deductResult.getOrDefault(false)) {
            // O resultado do envio não altera o retorno: as moedas já foram debitadas
            chatRepository.sendGiftMessage(matchId, senderId, gift)
            return Result.success(true)
        } else {
            return Result.success(false)
        }
    }
}
