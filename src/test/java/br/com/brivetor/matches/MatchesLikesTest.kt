/*
 * Runs MainActivity as Ana after seeding a small network of users, then walks through the
 * conversations list and the Likes You screen. The rule chain creates four accounts, their
 * profiles and swipes, a chat message and a super message before the compose rule starts the
 * activity, so the app sees everything on its first load. Assertions read the screen through
 * waitFor, which polls for text, and check the matches collection for the documents the screens
 * should create.
 */
package br.com.brivetor.matches

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import br.com.brivetor.data.repository.ChatRepositoryImpl
import br.com.brivetor.data.repository.SwipeRepositoryImpl
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.presentation.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Matches, super messages and Likes You as Ana in MainActivity, on fresh stand-ins: Léo matched
 * her and wrote, Bia sent her a super message (and super-liked her, as Discovery does), Caio liked
 * her.
 */
@RunWith(RobolectricTestRunner::class)
class MatchesLikesTest {
    private val auth = FirebaseAuth()
    private val firestore = FirebaseFirestore()
    /**
     * Not a rule by itself: the chain below wraps it so the activity launches only after seeding.
     */
    private val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var uids: Map<String, String>

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            FirebaseAuth.setInstance(auth)
            FirebaseFirestore.setInstance(firestore)
            val storage = FirebaseStorage(Files.createTempDirectory("elo-matches").toFile())
            FirebaseStorage.setInstance(storage)
            val users = UserRepositoryImpl(ApplicationProvider.getApplicationContext(), firestore, storage)
            val swipes = SwipeRepositoryImpl(firestore)
            // Each sign-up signs its account in, so Ana, the last, is signed in when the app starts.
            uids = listOf("Léo/RJ", "Bia", "Caio", "Ana").associateWith { name ->
                val uid = auth.createUserWithEmailAndPassword("${name.length}${name.first()}@elo.com", "segredo1").result.user!!.uid
                // Every profile gets 300 coins, enough for the Gold plan Ana buys later.
                runBlocking { users.createOrUpdateUser(User(uid = uid, name = name, age = 31, coins = 300)).getOrThrow() }
                uid
            }
            val (leo, bia, caio, ana) = listOf("Léo/RJ", "Bia", "Caio", "Ana").map { uids.getValue(it) }
            runBlocking {
                swipes.recordSwipe(ana, leo, SwipeAction.LIKE).getOrThrow()
                // Ana liked Léo first, so Léo's like returns the new match, whose id the chat
                // message needs; the !! relies on that order.
                val matchId = swipes.recordSwipe(leo, ana, SwipeAction.LIKE).getOrThrow()!!.id
                ChatRepositoryImpl(firestore, storage).sendMessage(matchId, leo, "Oi Ana!").getOrThrow()
                users.sendSuperMessage(bia, ana, "Adorei seu perfil!").getOrThrow()
                swipes.recordSwipe(bia, ana, SwipeAction.SUPERLIKE).getOrThrow()
                // Caio's plain like shows on Likes You only once Ana has Gold.
                swipes.recordSwipe(caio, ana, SwipeAction.LIKE).getOrThrow()
            }
        }
    }).around(compose)

    /**
     * Polls for up to 5 s for any node carrying exactly this text.
     */
    private fun waitFor(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The chat is recognised by its "Planejar encontro" action together with the other person's
     * name.
     */
    private fun chatOpenedWith(name: String) {
        waitFor(name)
        compose.onNodeWithContentDescription("Planejar encontro").assertIsDisplayed()
        compose.onNodeWithText(name).assertIsDisplayed()
    }

    /**
     * The match document id is the two uids sorted and joined by "_", so the order of a and b does
     * not matter.
     */
    private fun matched(a: String, b: String) = firestore.collection("matches")
        .document(listOf(uids.getValue(a), uids.getValue(b)).sorted().joinToString("_")).get().result.exists()

    // The match shows with its last message; a tap opens its chat (a slash in the name too).
    @Test
    fun matchIsListedAndOpensItsChat() {
        compose.onNodeWithContentDescription("Minhas Conversas").performClick()
        waitFor("Oi Ana!")
        compose.onNodeWithText("Léo/RJ").assertIsDisplayed().performClick()
        chatOpenedWith("Léo/RJ")
    }

    // The super message is listed; accepting it makes the match and opens the chat.
    @Test
    fun acceptedSuperMessageMatchesAndOpensChat() {
        compose.onNodeWithContentDescription("Minhas Conversas").performClick()
        waitFor("\"Adorei seu perfil!\"")
        compose.onNodeWithText("Bia").assertIsDisplayed()
        compose.onNodeWithText("Aceitar e conversar 💬").performClick()
        chatOpenedWith("Bia")
        assertTrue(matched("Ana", "Bia"))
    }

    // Likes You: hidden until Gold (bought in the Gold dialog), then liking back makes the match.
    @Test
    fun likerHiddenUntilGoldThenLikeBackMatches() {
        compose.onNodeWithContentDescription("Quem me curtiu").performClick()
        waitFor("👑 Gold")
        // Before Gold, Caio's card is absent.
        compose.onNodeWithText("Caio, 31").assertDoesNotExist()
        compose.onNodeWithText("Seja Gold para ver", substring = true).performClick()
        // Buying the weekly plan with Ana's 300 coins unlocks the likers list.
        compose.onNodeWithText("Crushou Gold — Semanal (7 dias)").performClick()
        waitFor("Caio, 31")
        compose.onNodeWithText("Bia, 31").assertIsDisplayed()
        // Caio already liked Ana, so liking him back makes a match and opens the match dialog.
        compose.onNodeWithContentDescription("Curtir Caio de volta").performClick()
        waitFor("É um Match com Caio! 🎉")
        compose.onNodeWithText("Enviar Mensagem 💬").performClick()
        chatOpenedWith("Caio")
        assertTrue(matched("Ana", "Caio"))
    }
}
