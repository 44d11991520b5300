/*
 * Drives ChatViewModel end to end as both Ana and Léo in the fixture's match. Every test method
 * gets a new ChatFixture, because JUnit creates a new instance per method. Each step follows one
 * pattern: viewModelOf signs in and builds a view model, loadChat starts observing, actions post
 * work to the main looper, and f.idle() lets listeners and coroutines settle before uiState is
 * asserted. The other side's actions often skip the view model and write through f.chats or
 * straight to Firestore.
 */
package br.com.brivetor.chat

import br.com.brivetor.chat.ChatFixture.Companion.HOUR
import br.com.brivetor.domain.model.Gift
import br.com.brivetor.domain.model.MessageType
import br.com.brivetor.domain.repository.ChatRepository
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chat through ChatViewModel over the real repositories, as Ana and Léo in one match. */
@RunWith(RobolectricTestRunner::class)
class ChatFlowTest {
    private val f = ChatFixture()

    // Text goes both ways in order, each side marks the other's messages read, and the
    // other side's typing shows.
    @Test
    fun textBothWaysInOrderWithReadMarksAndTyping() {
        val ana = f.viewModelOf("ana@elo.com")
        val leo = f.viewModelOf("leo@elo.com")
        ana.loadChat(f.matchId)
        leo.loadChat(f.matchId)
        // The padded input is sent trimmed, as "Oi Ana!".
        leo.onInputChange("  Oi Ana!  ")
        leo.sendMessage()
        f.idle()
        // The pause gives the second message a later millisecond timestamp than the first, so the
        // expected order is unambiguous.
        Thread.sleep(5)
        ana.onInputChange("Oi Léo, tudo bem?")
        ana.sendMessage()
        f.idle()

        // Both lists show both messages as read, because each side marks the message it received
        // from the other.
        for (vm in listOf(ana, leo)) {
            assertEquals(listOf("Oi Ana!", "Oi Léo, tudo bem?"), vm.uiState.value.messages.map { it.text })
            assertTrue(vm.uiState.value.messages.all { it.read })
        }
        // A successful send clears the input.
        assertEquals("", leo.uiState.value.inputText)

        // Sets the typing fields on the match document directly, as the other client would.
        f.firestore.collection("matches").document(f.matchId)
            .update(mapOf("isTyping" to true, "typingUid" to f.ana, "typingName" to "Ana"))
        f.idle()
        assertTrue(leo.uiState.value.isTyping)
        assertEquals("Ana", leo.uiState.value.typingUserName)
        // Ana's own typing is not shown to her.
        assertFalse(ana.uiState.value.isTyping)

        // Léo opens another chat: the first one no longer reaches his screen or read marks.
        leo.loadChat("${f.leo}_outro")
        f.idle()
        // A message sent afterwards to the first match neither reaches Léo's list nor gets marked
        // read, which shows his old listener was dropped.
        runBlocking { f.chats.sendMessage(f.matchId, f.ana, "Ainda aí?").getOrThrow() }
        f.idle()
        assertTrue(leo.uiState.value.messages.isEmpty())
        assertFalse(ana.uiState.value.messages.last().read)
    }

    // Blank text is refused; with read receipts off nothing is marked, and the reader only ever
    // marks the other side's messages.
    @Test
    fun blankTextRefusedAndReadMarksFollowReadReceipts() {
        // Read receipts are turned off before Léo's view model is built.
        runBlocking { f.users.createOrUpdateUser(f.users.getUserById(f.leo)!!.copy(readReceiptsEnabled = false)).getOrThrow() }
        val leo = f.viewModelOf("leo@elo.com")
        leo.loadChat(f.matchId)
        // Input made only of spaces is not sent.
        leo.onInputChange("   ")
        leo.sendMessage()
        f.idle()
        assertTrue(leo.uiState.value.messages.isEmpty())

        runBlocking { f.chats.sendMessage(f.matchId, f.ana, "Oi?").getOrThrow() }
        f.idle()
        // Léo receives Ana's message but leaves it unread, because his receipts are off.
        assertFalse(leo.uiState.value.messages.single().read)

        val ana = f.viewModelOf("ana@elo.com")
        ana.loadChat(f.matchId)
        // The pause keeps "Oi!" after "Oi?" in timestamp order.
        Thread.sleep(5)
        runBlocking { f.chats.sendMessage(f.matchId, f.leo, "Oi!").getOrThrow() }
        f.idle()
        // Ana's own "Oi?" stays unread, since she only marks incoming messages, while Léo's "Oi!"
        // is marked read by Ana.
        assertEquals(listOf("Oi?" to false, "Oi!" to true), ana.uiState.value.messages.map { it.text to it.read })
    }

    // A send that fails (offline) gives the text back to the input with the error.
    @Test
    fun failedSendKeepsTheTextAndShowsTheError() {
        // Delegation passes every call to the real repository except sendMessage, which always
        // fails with an IOException.
        val offline = object : ChatRepository by f.chats {
            override suspend fun sendMessage(matchId: String, senderId: String, text: String) =
                Result.failure<Unit>(IOException("sem conexão"))
        }
        val leo = f.viewModelOf("leo@elo.com", offline)
        leo.loadChat(f.matchId)
        leo.onInputChange("Oi Ana!")
        leo.sendMessage()
        f.idle()
        assertEquals("Oi Ana!", leo.uiState.value.inputText)
        // The error is a fixed prefix followed by the exception's message.
        assertEquals("Erro ao enviar mensagem: sem conexão", leo.uiState.value.errorMessage)
    }

    // Anti-ghosting: a last message 48 h old or more raises the alert unless the user turned alerts
    // off; dismissing clears it, and a newer last message keeps it off.
    @Test
    fun antiGhostingAfter48HoursOfSilence() {
        val now = System.currentTimeMillis()
        // 49 h is past the 48 h threshold, and the message is written before either view model
        // loads.
        f.writeMessage(f.ana, "Sumiu?", now - 49 * HOUR)
        // Alerts are turned off for Ana only, so the same silence raises the flag for Léo alone.
        runBlocking { f.users.createOrUpdateUser(f.users.getUserById(f.ana)!!.copy(antiGhostingAlertsEnabled = false)).getOrThrow() }
        val ana = f.viewModelOf("ana@elo.com")
        ana.loadChat(f.matchId)
        val leo = f.viewModelOf("leo@elo.com")
        leo.loadChat(f.matchId)
        f.idle()
        assertFalse(ana.uiState.value.antiGhostingActive)
        assertTrue(leo.uiState.value.antiGhostingActive)

        // Dismissing takes effect at once, without an idle().
        leo.dismissAntiGhostingAlert()
        assertFalse(leo.uiState.value.antiGhostingActive)
        // At 47 h the new last message is under the threshold, so the alert would not come back
        // even if it were recomputed.
        f.writeMessage(f.ana, "Oi?", now - 47 * HOUR)
        f.idle()
        assertFalse(leo.uiState.value.antiGhostingActive)
    }

    // A recorded take (bytes and seconds) is sent as a voice note the other side receives.
    @Test
    fun voiceNoteSentFromRecordedBytes() {
        val ana = f.viewModelOf("ana@elo.com")
        ana.loadChat(f.matchId)
        val leo = f.viewModelOf("leo@elo.com")
        leo.loadChat(f.matchId)
        // 2048 bytes of a repeating 0..255 pattern with a duration of 7 s; the message text is
        // built from that duration.
        leo.sendVoiceNote(ByteArray(2048) { it.toByte() }, 7)
        f.idle()

        val note = ana.uiState.value.messages.single()
        assertEquals(MessageType.AUDIO to 7, note.type to note.audioDurationSec)
        assertEquals("🎙️ Mensagem de voz (7s)", note.text)
        assertTrue(note.audioUrl!!.isNotBlank())
        assertEquals("🎙️ Mensagem de voz enviada!", leo.uiState.value.toastMessage)
    }

    // A gift the sender can afford is debited and arrives; one beyond the balance shows the
    // coins error and sends nothing.
    @Test
    fun giftDebitsCoinsAndTooFewCoinsShowsTheError() {
        val ana = f.viewModelOf("ana@elo.com")
        ana.loadChat(f.matchId)
        val leo = f.viewModelOf("leo@elo.com")
        leo.loadChat(f.matchId)
        // The crown costs more than Léo's balance, so it is refused and nothing reaches Ana.
        val crown = Gift.DEFAULT_GIFTS.single { it.id == "crown" }
        leo.sendGift(crown)
        f.idle()
        assertEquals("Moedas insuficientes! Adquira mais moedas no perfil.", leo.uiState.value.errorMessage)
        assertTrue(ana.uiState.value.messages.isEmpty())

        leo.clearToast()
        // The picker is reopened so the closed picker checked at the end shows that a successful
        // send closes it.
        leo.toggleGiftPicker(true)
        leo.sendGift(Gift.DEFAULT_GIFTS.single { it.id == "rose" })
        f.idle()
        val gift = ana.uiState.value.messages.single()
        assertEquals(listOf(MessageType.GIFT, "Rosa Encantada", "🌹"), listOf(gift.type, gift.giftName, gift.giftIcon))
        // Léo's coins after the rose is debited.
        assertEquals(90, runBlocking { f.users.getUserById(f.leo)!!.coins })
        assertEquals("Presente Rosa Encantada enviado!", leo.uiState.value.toastMessage)
        assertNull(leo.uiState.value.errorMessage)
        assertFalse(leo.uiState.value.showGiftPicker)
    }
}
