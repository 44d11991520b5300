/*
 * Renders the real ChatScreen in a ComponentActivity with Robolectric's native graphics and drives
 * it through semantics nodes, as Léo. Ana's side writes through f.chats or straight to Firestore,
 * and results are checked in the view model's state, in Robolectric's toast record and in
 * on-screen nodes. A pick registers an input stream for a content Uri, clicks the picker button,
 * then answers the started activity with that Uri. Picked data is processed off the main thread,
 * so tests wait with until() instead of a single waitForIdle().
 */
package br.com.brivetor.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import br.com.brivetor.chat.ChatFixture.Companion.HOUR
import br.com.brivetor.domain.model.Gift
import br.com.brivetor.domain.model.Message
import br.com.brivetor.domain.model.MessageType
import br.com.brivetor.presentation.chat.ChatScreen
import br.com.brivetor.presentation.chat.ChatViewModel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The real ChatScreen over Léo's ChatViewModel; Ana writes through the chat repository. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatScreenTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val f = ChatFixture()
    /**
     * Set by open(), which every test calls before touching the screen.
     */
    private lateinit var leo: ChatViewModel

    private fun open() {
        leo = f.viewModelOf("leo@elo.com")
        // Content can be set only once per rule, so each test calls open() exactly once.
        compose.setContent { ChatScreen(matchId = f.matchId, otherUserName = "Ana", onNavigateBack = {}, viewModel = leo) }
        compose.waitForIdle()
    }

    // The pickers' work runs on Dispatchers.IO and comes back to the main looper.
    private fun until(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    private fun last(): Message? = leo.uiState.value.messages.lastOrNull()

    // Scrolls the message list to the node and checks it is on screen.
    private fun show(matcher: SemanticsMatcher) {
        // Outside the date planner the message list is the only node with a scroll-to-index
        // action; onNode fails if more than one node matches.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(matcher)
        compose.onNode(matcher).assertIsDisplayed()
    }

    private fun show(text: String) = show(hasText(text))

    private fun pick(contentDescription: String, bytes: ByteArray) = pick(contentDescription, ByteArrayInputStream(bytes))

    private fun pick(contentDescription: String, input: InputStream) {
        // identityHashCode gives each stream its own Uri, so a later pick never reuses an earlier
        // stream's registration.
        val uri = Uri.parse("content://media/picked/${System.identityHashCode(input)}")
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, input)
        compose.onNodeWithContentDescription(contentDescription).performClick()
        // Takes the picker request the click launched and answers it with RESULT_OK and the
        // registered Uri as data, as a real picker would.
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** [size] zero bytes, made as they are read; [served] counts them. */
    private class Zeros(private val size: Long) : InputStream() {
        var served = 0L
        /**
         * Returns -1 once size bytes have been served, which marks the end of the stream.
         */
        override fun read() = if (served < size) 0.also { served++ } else -1
        override fun read(b: ByteArray, off: Int, len: Int): Int {
            if (served >= size) return -1
            // Serves at most the bytes left; with size 10, served 8 and len 4096, n is 2.
            val n = minOf(len.toLong(), size - served).toInt()
            b.fill(0, off, off + n)
            served += n
            return n
        }
    }

    // Opening loads the chat; every message type shows, with the other side's typing, the
    // anti-ghosting banner (dismissable) and the read mark of an own message.
    @Test
    fun openChatShowsEveryMessageTypeTypingAndBanner() {
        // A message from Léo himself, 50 h old, raises the banner when the chat opens.
        f.writeMessage(f.leo, "Lembra de mim?", System.currentTimeMillis() - 50 * HOUR)
        open()
        compose.onNodeWithText("Conversa parada há mais de 48 h").assertIsDisplayed()
        compose.onNodeWithContentDescription("Dispensar alerta").performClick()
        compose.onNodeWithText("Conversa parada há mais de 48 h").assertDoesNotExist()

        runBlocking {
            f.chats.sendMessage(f.matchId, f.ana, "Oi Léo!").getOrThrow()
            // One message of each remaining type; with the backdated text, the chat holds 7
            // messages.
            f.chats.sendImageMessage(f.matchId, f.ana, byteArrayOf(1, 2, 3)).getOrThrow()
            f.chats.sendVideoMessage(f.matchId, f.ana, byteArrayOf(4, 5, 6), 12).getOrThrow()
            f.chats.sendAudioMessage(f.matchId, f.ana, byteArrayOf(7, 8, 9), 5).getOrThrow()
            f.chats.sendGiftMessage(f.matchId, f.ana, Gift.DEFAULT_GIFTS.first()).getOrThrow()
            f.chats.sendDateInvite(f.matchId, f.ana, "Parque das Águas", "Parque & Natureza", "Av. do Lago Verde, s/n", "Bora?").getOrThrow()
        }
        // Ana, as the reader, marks Léo's message read, which makes his ✓✓ appear.
        runBlocking { f.chats.markMessagesAsRead(f.matchId, f.ana).getOrThrow() }
        f.firestore.collection("matches").document(f.matchId)
            .update(mapOf("isTyping" to true, "typingUid" to f.ana, "typingName" to "Ana"))
        compose.waitForIdle()

        // 1 backdated message plus 6 sent by Ana gives 7.
        assertEquals(7, leo.uiState.value.messages.size)
        compose.onNodeWithText("Ana está digitando...").assertIsDisplayed()
        show(hasText("✓✓", substring = true))
        show("Oi Léo!")
        show(hasContentDescription("Foto"))
        show("🎥 Vídeo • 12s")
        show("🎙️ 5s")
        show("Presente: Rosa Encantada")
        show("Parque das Águas")
        show("Av. do Lago Verde, s/n")
    }

    // A picked photo is sent; a picked video over 30 MiB is refused with its toast, one
    // of exactly 30 MiB is sent.
    @Test
    fun photoAndVideoFromThePickers() {
        open()
        // A 1600 × 1200 PNG goes through the screen's photo path.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        pick("Enviar foto", png)
        until { last()?.type == MessageType.IMAGE }
        compose.onNodeWithContentDescription("Foto").assertIsDisplayed()

        // 30 × 1024 × 1024 + 1 = 31,457,281 bytes, one byte over the limit.
        pick("Enviar vídeo", ByteArray(30 * 1024 * 1024 + 1))
        until { ShadowToast.getTextOfLatestToast() == "Vídeo muito grande. Escolha um vídeo de até 30MB." }
        // The last message is still the photo, so the video was not sent.
        assertEquals(MessageType.IMAGE, last()?.type)

        // A far larger video is refused without being read whole.
        ShadowToast.reset()
        val huge = Zeros(256L * 1024 * 1024)
        pick("Enviar vídeo", huge)
        until { ShadowToast.getTextOfLatestToast() == "Vídeo muito grande. Escolha um vídeo de até 30MB." }
        // Fewer than 31 MiB (32,505,856 bytes) were read from the 256 MiB stream, so the reader
        // stopped early.
        assertTrue(huge.served < 31L * 1024 * 1024)
        assertEquals(MessageType.IMAGE, last()?.type)

        // Exactly 31,457,280 bytes is accepted, so the limit is inclusive.
        pick("Enviar vídeo", ByteArray(30 * 1024 * 1024))
        until { last()?.type == MessageType.VIDEO }
        show("🎥 Vídeo")
    }

    // A voice note plays from its message and a second tap stops it.
    @Test
    fun voiceNotePlaysAndStops() {
        runBlocking { f.chats.sendAudioMessage(f.matchId, f.ana, byteArrayOf(1, 2, 3), 3).getOrThrow() }
        // The first emission of the message flow holds the audio message and its URL.
        val url = runBlocking { f.chats.observeMessages(f.matchId).first() }.single().audioUrl!!
        // ShadowMediaPlayer needs media info registered for a data source before it can play it;
        // here the duration is 3000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3000, 0))
        open()
        compose.onNodeWithContentDescription("Ouvir áudio").performClick()
        // Playback starts asynchronously, so the test waits until the stop button exists.
        until { runCatching { compose.onNodeWithContentDescription("Parar áudio").assertExists() }.isSuccess }
        compose.onNodeWithContentDescription("Parar áudio").performClick()
        compose.onNodeWithContentDescription("Ouvir áudio").assertIsDisplayed()
    }

    // Date planner: change category and place, edit the text, send: a date invite with that place; its
    // toast shows once.
    @Test
    fun datePlannerSendsTheChosenPlace() {
        open()
        compose.onNodeWithContentDescription("Planejar encontro").performClick()
        compose.onNodeWithText("🍷 Bar").performClick()
        // The dialog has its own scrollable list, so the search is limited to the list inside the
        // dialog.
        compose.onNode(hasScrollToIndexAction() and hasAnyAncestor(isDialog()))
            .performScrollToNode(hasText("Vinhedo Wine Bar"))
        compose.onNodeWithText("Vinhedo Wine Bar").performClick()
        // The field is found by its label text, and its contents are replaced with the new
        // message.
        compose.onNodeWithText("Mensagem do convite").performTextReplacement("Vinho na sexta?")
        compose.onNodeWithText("Enviar Convite").performClick()
        compose.waitForIdle()

        val invite = last()!!
        assertEquals(MessageType.DATE_INVITE, invite.type)
        assertEquals(
            listOf("Vinhedo Wine Bar", "Bar & Coquetelaria", "Travessa Bela Vista, 18", "Vinho na sexta?"),
            listOf(invite.datePlaceName, invite.datePlaceType, invite.datePlaceAddress, invite.text)
        )
        assertEquals("📍 Convite de encontro enviado!", ShadowToast.getTextOfLatestToast())
        // The view model's toastMessage is empty after the toast is shown, so it is not shown a
        // second time.
        assertNull(leo.uiState.value.toastMessage)
        compose.onNodeWithText("Enviar Convite").assertDoesNotExist()
    }

    // Typed text and a question picked in the arcade go out as text messages.
    @Test
    fun typedTextAndArcadeQuestionAreSentAsText() {
        open()
        // The message input is the only node that accepts text.
        compose.onNode(hasSetTextAction()).performTextInput("Oi Ana!")
        compose.onNodeWithContentDescription("Enviar").performClick()
        compose.waitForIdle()
        assertEquals(MessageType.TEXT to "Oi Ana!", last()!!.type to last()!!.text)

        compose.onNodeWithContentDescription("Arcade do casal").performClick()
        compose.onNodeWithText("Quiz de Casal Fast").performClick()
        val question = "🍷 Quiz do Encontro: Qual é o seu drink ou bebida favorita para comemorar um match?"
        // Tapping a question sends it straight away as text, and the input stays empty.
        compose.onNodeWithText(question).performClick()
        compose.waitForIdle()

        assertEquals(MessageType.TEXT to question, last()!!.type to last()!!.text)
        assertTrue(leo.uiState.value.inputText.isEmpty())
    }
}
