/*
 * Exercises DiscoveryViewModel directly, without any UI, over the real repository implementations
 * and use cases on Firebase instances created per test. open() stores the profiles and builds the
 * view model. Every action is followed by idle(), which drains the main looper so that work the
 * view model posts there finishes before its state or Firestore is checked. Results are read from
 * the uiState feed and message, and from the swipe documents stored under "<me>_<other>". A
 * replaceable SwipeRepository lets one test make recording fail while the feed still reads the
 * real swipes.
 */
package br.com.brivetor.discovery

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import br.com.brivetor.data.repository.AuthRepositoryImpl
import br.com.brivetor.data.repository.SwipeRepositoryImpl
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.data.util.FakeDataSeeder
import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.SwipeRepository
import br.com.brivetor.domain.usecase.GetDiscoveryFeedUseCase
import br.com.brivetor.domain.usecase.RecordSwipeUseCase
import br.com.brivetor.presentation.discovery.DiscoveryViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.io.IOException
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Swipes, the daily like limit, undo and Super Boost: DiscoveryViewModel over the real repositories on the Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryViewModelTest {
    private val auth = FirebaseAuth()
    private val firestore = FirebaseFirestore()
    private lateinit var users: UserRepositoryImpl
    private lateinit var swipes: SwipeRepositoryImpl
    private lateinit var me: String

    @Before
    fun setUp() {
        FirebaseAuth.setInstance(auth)
        FirebaseFirestore.setInstance(firestore)
        val storage = FirebaseStorage(Files.createTempDirectory("elo-storage").toFile())
        FirebaseStorage.setInstance(storage)
        users = UserRepositoryImpl(ApplicationProvider.getApplicationContext(), firestore, storage)
        swipes = SwipeRepositoryImpl(firestore)
        me = auth.createUserWithEmailAndPassword("leo@elo.com", "segredo1").result.user!!.uid
    }

    /**
     * Saves each user in turn and throws on the first failure, so a test never runs on partly
     * seeded data.
     */
    private fun save(vararg list: User) = runBlocking { list.forEach { users.createOrUpdateUser(it).getOrThrow() } }

    /**
     * Runs everything queued on the main looper, including the view model's launched work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun woman(uid: String) = User(uid = uid, name = uid.replaceFirstChar { it.uppercase() }, age = 25,
        gender = "Feminino", latitude = -23.56, longitude = -46.64)

    /** Saves me (in São Paulo) and the others, then opens Discovery. */
    private fun open(profile: User, vararg others: User, recorder: SwipeRepository = swipes): DiscoveryViewModel {
        save(profile.copy(uid = me, name = "Léo", age = 28, gender = "Masculino", interestedIn = listOf("Feminino"),
            latitude = -23.5505, longitude = -46.6333), *others)
        // recorder only reaches RecordSwipeUseCase, while the feed use case always reads the real
        // swipes. The trailing idle() lets the first feed load.
        return DiscoveryViewModel(AuthRepositoryImpl(auth), users, GetDiscoveryFeedUseCase(users, swipes),
            RecordSwipeUseCase(recorder), FakeDataSeeder(firestore)).also { idle() }
    }

    private fun DiscoveryViewModel.feed() = uiState.value.users.map { it.uid }
    /**
     * Always swipes the first card of the current feed, then idles so the swipe is recorded before
     * the next step.
     */
    private fun DiscoveryViewModel.swipe(action: SwipeAction) { onSwipe(uiState.value.users.first(), action); idle() }
    private fun action(to: String) = firestore.collection("swipes").document("${me}_$to").get().result.getString("action")
    private fun coins() = runBlocking { users.getUserById(me)!!.coins }

    @Test
    fun likeDislikeSuperlikeAreRecordedAndUndoBringsTheLastCardBack() {
        val vm = open(User(), woman("ana"), woman("bia"), woman("carla"), woman("duda"))
        assertEquals(listOf("ana", "bia", "carla", "duda"), vm.feed())

        vm.swipe(SwipeAction.LIKE)
        vm.swipe(SwipeAction.DISLIKE)
        vm.swipe(SwipeAction.SUPERLIKE)
        assertEquals(listOf("LIKE", "DISLIKE", "SUPERLIKE"), listOf(action("ana"), action("bia"), action("carla")))
        assertEquals(listOf("duda"), vm.feed())

        // Undo restores only the last card, so Carla returns in front of Duda, her swipe document
        // is deleted, and lastSwipedUser is cleared so nothing further can be undone.
        vm.undoLastSwipe(); idle()
        assertEquals(listOf("carla", "duda"), vm.feed())
        assertNull(action("carla"))
        assertNull(vm.uiState.value.lastSwipedUser)
    }

    @Test
    fun aSwipeThatCannotBeRecordedKeepsItsCardAndSaysSo() {
        // Delegation forwards every call to swipes except recordSwipe, which always returns a
        // failure carrying an IOException.
        val offline = object : SwipeRepository by swipes {
            override suspend fun recordSwipe(fromUid: String, toUid: String, action: SwipeAction) =
                Result.failure<Match?>(IOException("sem conexão"))
        }
        val vm = open(User(), woman("ana"), woman("bia"), recorder = offline)
        vm.swipe(SwipeAction.LIKE)
        // The failed swipe keeps both cards, shows the exception's message and leaves no card to
        // undo.
        assertEquals(listOf("ana", "bia"), vm.feed())
        assertEquals("sem conexão", vm.uiState.value.message)
        assertNull(vm.uiState.value.lastSwipedUser)
    }

    @Test
    fun the31stLikeOfTheDayOpensTheGoldPromoWhileDislikesAndGoldLikesGoOn() {
        val now = System.currentTimeMillis()
        // 29 likes are already used and the reset time is now, so the counter belongs to today.
        // The first like is the 30th and is stored; the second would be the 31st, so it opens the
        // Gold promo, is not stored and leaves Bia on top.
        val vm = open(User(dailyLikesUsed = 29, dailyLikesResetAt = now), woman("ana"), woman("bia"), woman("carla"))

        vm.swipe(SwipeAction.LIKE)
        assertEquals("LIKE", action("ana"))
        vm.swipe(SwipeAction.LIKE)
        assertTrue(vm.uiState.value.showGoldPromo)
        assertNull(action("bia"))
        assertEquals(listOf("bia", "carla"), vm.feed())

        // Dislikes are not counted against the limit, so Bia's dislike is stored while the promo
        // is showing.
        vm.swipe(SwipeAction.DISLIKE)
        assertEquals("DISLIKE", action("bia"))

        // A Gold membership valid for one more day is saved, and the next swipe, a superlike, goes
        // through.
        save(runBlocking { users.getUserById(me)!! }.copy(isGoldMember = true, goldExpiresAt = now + 86_400_000L)); idle()
        vm.swipe(SwipeAction.SUPERLIKE)
        assertEquals("SUPERLIKE", action("carla"))
    }

    @Test
    fun boostDebitsFiftyCoinsAndTooFewCoinsAreRefused() {
        // Starts with 60 coins. A boost costs 50 and leaves 10; the second attempt is refused and
        // the balance stays at 10.
        val vm = open(User(coins = 60), woman("ana"))

        vm.activateSuperBoost(); idle()
        assertEquals(10, coins())
        assertTrue(runBlocking { users.getUserById(me)!! }.hasActiveBoost())
        // The message is cleared first, so the assertion that follows sees only the refusal.
        vm.clearMessages()
        vm.activateSuperBoost(); idle()
        assertEquals(10, coins())
        assertEquals("Moedas insuficientes: o Super Boost custa 50 moedas.", vm.uiState.value.message)
    }
}
