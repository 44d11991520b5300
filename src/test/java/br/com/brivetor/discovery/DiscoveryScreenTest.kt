/*
 * Drives MainActivity's Discovery screen with Compose gestures and clicks, then checks both what
 * is shown and what lands in the Firestore swipes and users collections. Each test stores the
 * signed-in user and the other profiles through UserRepositoryImpl before launching the activity,
 * so the first feed is built from data already saved. Results are read straight from storage:
 * action() reads the swipe document keyed by both uids, and viewers() reads the repository's list
 * of profile viewers. Tests that change coins or swipes partway through do so through the
 * repositories, then assert that the open screen reacts.
 */
package br.com.brivetor.discovery

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The feed, swipes, captcha, filters, passport, super message, Gold, profile views and test profiles as a user drives
 * the real DiscoveryScreen in MainActivity, on fresh stand-ins. A size qualifier only where needed: with one, a text field in a dialog never idles under Robolectric (robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
class DiscoveryScreenTest {
    /**
     * createEmptyComposeRule has no activity of its own; it attaches to whatever
     * ActivityScenario.launch starts inside launch().
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * JUnit builds a new test object per test, and setUp installs these as the shared instances,
     * so every test starts with no accounts and no documents.
     */
    private val auth = FirebaseAuth()
    private val firestore = FirebaseFirestore()
    private lateinit var users: UserRepositoryImpl
    private lateinit var me: String

    @Before
    fun setUp() {
        // Installed before any repository or activity is created, because the app reaches Firebase
        // through getInstance.
        FirebaseAuth.setInstance(auth)
        FirebaseFirestore.setInstance(firestore)
        // Storage is backed by a fresh temporary directory, so no files carry over between tests.
        val storage = FirebaseStorage(Files.createTempDirectory("elo-storage").toFile())
        FirebaseStorage.setInstance(storage)
        users = UserRepositoryImpl(ApplicationProvider.getApplicationContext(), firestore, storage)
        // Creating the account also signs it in, so me is the current user when MainActivity
        // starts.
        me = auth.createUserWithEmailAndPassword("leo@elo.com", "segredo1").result.user!!.uid
    }

    /**
     * Every profile sits at the same spot near São Paulo, close to me, so distance never hides one
     * here; the name is the uid capitalised ("ana" becomes "Ana"), which matches the card text
     * "Ana, 25".
     */
    private fun woman(uid: String) = User(uid = uid, name = uid.replaceFirstChar { it.uppercase() }, age = 25,
        gender = "Feminino", latitude = -23.56, longitude = -46.64)

    /** Saves me (signed in) and the others, then starts the app, which opens Discovery. */
    private fun launch(profile: User = User(), vararg others: User) {
        // Profiles are saved before the activity starts. The copy overrides uid, name, age,
        // gender, interest and location, so callers only supply extras such as coins or interests.
        runBlocking {
            (listOf(profile.copy(uid = me, name = "Léo", age = 28, gender = "Masculino", interestedIn = listOf("Feminino"),
                latitude = -23.5505, longitude = -46.6333)) + others).forEach { users.createOrUpdateUser(it).getOrThrow() }
        }
        // The activity opens on Discovery, and waitForIdle lets the first feed load and render.
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    /**
     * Swipe documents are keyed "<from>_<to>". A null result means me has not swiped that user,
     * which is how tests prove that a swipe was not recorded.
     */
    private fun action(to: String) = firestore.collection("swipes").document("${me}_$to").get().result.getString("action")
    private fun viewers(of: String) = runBlocking { users.getProfileViewers(of) }.map { it.uid }
    /**
     * The card on top of the stack, which is the one that gestures act on.
     */
    private fun topCard() = compose.onNodeWithTag("swipe_card_top")

    @Test
    fun feedShowsTheTopCardRecordsItsViewAndDragsLikeDislikeOrSuperlike() {
        launch(User(interests = listOf("Música"), sign = "Áries"),
            woman("ana").copy(bio = "Amo trilhas", city = "São Paulo", interests = listOf("Música", "Cinema"), sign = "Leão"),
            woman("bia"), woman("carla"))

        compose.onNodeWithText("Ana, 25").assertExists()
        compose.onNodeWithText("Amo trilhas").assertExists()
        compose.onNodeWithText("📍 São Paulo").assertExists()
        compose.onNodeWithText("💞 65% de afinidade").assertExists()
        compose.onNodeWithText("Áries + Leão", substring = true).assertExists()
        // Showing Ana's card records me as her viewer. Bia, still underneath, has no viewers until
        // her card reaches the top.
        assertEquals(listOf(me), viewers("ana"))
        assertEquals(emptyList<String>(), viewers("bia"))

        // A 100 px drag is too short to commit: Ana's card stays and no swipe document is written.
        topCard().performTouchInput { swipeRight(startX = centerX, endX = centerX + 100f) }
        compose.waitForIdle()
        compose.onNodeWithText("Ana, 25").assertExists()
        assertNull(action("ana"))

        // A full swipe right stores LIKE and brings Bia to the top, and only now is her view
        // recorded.
        topCard().performTouchInput { swipeRight() }
        compose.waitForIdle()
        assertEquals("LIKE", action("ana"))
        compose.onNodeWithText("Bia, 25").assertExists()
        assertEquals(listOf(me), viewers("bia"))

        topCard().performTouchInput { swipeLeft() }
        compose.waitForIdle()
        assertEquals("DISLIKE", action("bia"))

        // An upward swipe on the third card stores SUPERLIKE.
        topCard().performTouchInput { swipeUp() }
        compose.waitForIdle()
        assertEquals("SUPERLIKE", action("carla"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the whole match dialog fits, so its button can be tapped
    fun mutualLikeShowsTheMatchDialogWithIcebreakersAndItsButtonOpensTheChat() {
        launch(User(interests = listOf("Viagens")), woman("ana").copy(interests = listOf("Viagens"), city = "Santos"))
        // Ana likes me first, so my like completes a mutual match and the match dialog opens.
        runBlocking { SwipeRepositoryImpl(firestore).recordSwipe("ana", me, SwipeAction.LIKE).getOrThrow() }

        compose.onNodeWithContentDescription("Curtir").performClick()
        compose.onNodeWithText("✨ É um Match! ✨").assertExists()
        compose.onNodeWithText("🧊 Sugestões de Quebra-Gelo:").assertExists()

        // The button closes the dialog and leaves Discovery: the "Crushou" text is expected to be
        // gone and Ana's name to appear as the chat's title.
        compose.onNodeWithText("Enviar Mensagem Agora 💬").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("✨ É um Match! ✨").assertDoesNotExist()
        compose.onNodeWithText("Crushou").assertDoesNotExist()
        assertTrue(compose.onAllNodesWithText("Ana").fetchSemanticsNodes().isNotEmpty()) // the chat's title
    }

    @Test
    fun fiveFastSwipesShowTheCaptchaWhichOnlyTheRightAnswerClears() {
        // Six profiles are used so that a card is still left after five dislikes.
        launch(User(), *listOf("ana", "bia", "carla", "duda", "eva", "fabi").map(::woman).toTypedArray())

        val dislike = compose.onNodeWithContentDescription("Não curtir")
        // Five quick dislikes bring up the captcha, and the fifth is held back: Eva stays on top
        // and has no swipe document.
        repeat(5) { dislike.performClick() }
        compose.onNodeWithText("🛡️ Verificação de segurança").assertExists()
        compose.onNodeWithText("Eva, 25").assertExists()
        assertNull(action("eva"))

        // Reads the current question, takes the two numbers of "a + b" and adds them, so "7 + 5"
        // gives 12. It reads the screen again on every call because a wrong answer replaces the
        // question.
        fun sum(): Int = compose.onNodeWithText("Quanto é", substring = true).fetchSemanticsNode()
            .config.getOrNull(SemanticsProperties.Text)!!.first().text
            .let { Regex("(\\d+) \\+ (\\d+)").find(it)!!.destructured }.let { (a, b) -> a.toInt() + b.toInt() }

        // The deliberately wrong answer (sum + 1) is rejected and a new question is shown.
        compose.onNodeWithText("Resposta").performTextReplacement((sum() + 1).toString())
        compose.onNodeWithText("Verificar").performClick()
        compose.onNodeWithText("Resposta incorreta. Tente esta nova conta.").assertExists()

        // Calling sum() again picks up the new question, so the right answer clears the captcha.
        compose.onNodeWithText("Resposta").performTextReplacement(sum().toString())
        compose.onNodeWithText("Verificar").performClick()
        compose.onNodeWithText("🛡️ Verificação de segurança").assertDoesNotExist()
        // Once the captcha is cleared, the held-back swipe can be repeated and Eva's dislike is
        // stored.
        dislike.performClick()
        compose.waitForIdle()
        assertEquals("DISLIKE", action("eva"))
    }

    @Test
    fun passportAndFilterCityMoveTheFeed() {
        // Bia's coordinates are in Paris, far outside the feed around São Paulo, so only Ana shows
        // at first.
        launch(User(), woman("ana"), woman("bia").copy(latitude = 48.8566, longitude = 2.3522))
        compose.onNodeWithText("Ana, 25").assertExists()
        compose.onNodeWithText("Bia, 25").assertDoesNotExist()

        // Travelling to Lisboa is stored as passportCity, and the feed is expected to swap Ana for
        // Bia.
        compose.onNodeWithContentDescription("Passaporte").performClick()
        compose.onNodeWithText("Lisboa").performScrollTo().performClick()
        compose.onNodeWithText("Viajar").performClick()
        compose.onNodeWithText("Bia, 25").assertExists()
        compose.onNodeWithText("Ana, 25").assertDoesNotExist()
        assertEquals("Lisboa", runBlocking { users.getUserById(me)!! }.passportCity)

        compose.onNodeWithContentDescription("Passaporte").performClick()
        // Choosing the real location clears passportCity to an empty string and brings Ana back.
        compose.onNodeWithText("📍 Usar minha localização real").performScrollTo().performClick()
        compose.onNodeWithText("Ana, 25").assertExists()
        assertEquals("", runBlocking { users.getUserById(me)!! }.passportCity)

        compose.onNodeWithContentDescription("Filtros de Descoberta").performClick()
        // The city field is found by its placeholder text. Filtering on Paris shows Bia only.
        compose.onNodeWithText("Ex: São Paulo, Rio, ou vazio para Brasil").performTextReplacement("Paris")
        compose.onNodeWithText("Aplicar Filtros e Buscar").performScrollTo().performClick()
        compose.onNodeWithText("Bia, 25").assertExists()
        compose.onNodeWithText("Ana, 25").assertDoesNotExist()
    }

    @Test
    fun superMessageNeedsTextAndCoinsThenDebitsTwentyAndSuperlikes() {
        // The user starts with 10 coins, half of the 20 that a super message costs.
        launch(User(coins = 10), woman("ana"))

        compose.onNodeWithContentDescription("Enviar Super Mensagem").performClick()
        compose.onNodeWithText("Custo: 20 moedas").assertExists()
        compose.onNodeWithText("Seu saldo: 10 moedas").assertExists()
        // Send stays disabled while the message is empty.
        compose.onNodeWithText("Enviar").assertIsNotEnabled()
        compose.onNodeWithText("Mensagem").performTextReplacement("Oi, Ana!")
        // With text entered but too few coins, the error shows and the balance stays at 10.
        compose.onNodeWithText("Enviar").performClick()
        compose.onNodeWithText("Moedas insuficientes").assertExists()
        assertEquals(10, runBlocking { users.getUserById(me)!! }.coins)

        // Adding 90 makes 100. The dialog that is still open then sends the message and closes, 20
        // coins are debited to leave 80, and the message is stored for Ana and counts as a
        // superlike.
        runBlocking { users.addCoins(me, 90).getOrThrow() }
        compose.onNodeWithText("Enviar").performClick()
        compose.onNodeWithText("Custo: 20 moedas").assertDoesNotExist()
        assertEquals(80, runBlocking { users.getUserById(me)!! }.coins)
        assertEquals("SUPERLIKE", action("ana"))
        assertEquals(listOf("Oi, Ana!"), runBlocking { users.getSuperMessagesReceived("ana") }.map { it.text })
    }

    @Test
    fun goldPlansTooDearShowTheErrorAndAnAffordablePlanActivatesGoldAndDebits() {
        launch(User(coins = 100), woman("ana"))

        compose.onNodeWithText("Gold").performClick()
        val weekly = compose.onNodeWithText("Semanal (7 dias)", substring = true)
        weekly.performScrollTo().performClick()
        // After the failed attempt, four nodes carrying "Moedas insuficientes" are expected, with
        // no Gold and the balance unchanged.
        compose.onAllNodesWithText("Moedas insuficientes").assertCountEquals(4)
        compose.onNodeWithText("Ouro Ativado!").assertDoesNotExist()
        assertEquals(100, runBlocking { users.getUserById(me)!! }.coins)

        // 100 + 150 gives 250, and the open dialog shows the new balance. The weekly plan then
        // activates and leaves 50, so it costs 200.
        runBlocking { users.addCoins(me, 150).getOrThrow() }
        compose.onNodeWithText("Seu saldo: 250 moedas").assertExists()
        weekly.performScrollTo().performClick()
        compose.onNodeWithText("Ouro Ativado!").assertExists()
        val after = runBlocking { users.getUserById(me)!! }
        assertEquals(50, after.coins)
        assertTrue(after.isGoldActive())
    }

    @Test
    fun emptyFeedShowsTheEmptyStateWhoseButtonSeedsUsersAndFillsTheFeed() {
        // No other users are stored, so the empty state shows and there is no top card.
        launch()
        compose.onNodeWithText("Ninguém por perto agora").assertExists()
        topCard().assertDoesNotExist()

        // Seeding runs asynchronously, so waitUntil polls for up to 10 s for the first card.
        // Afterwards the users collection holds 1000 seeded profiles plus me, which is 1001.
        compose.onNodeWithText("Gerar 1000 perfis de teste").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("swipe_card_top").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ninguém por perto agora").assertDoesNotExist()
        assertEquals(1001, firestore.collection("users").get().result.documents.size)
    }
}
