/*
 * Checks that the Likes You list reads the swipes SwipeRepositoryImpl.recordSwipe stores, and that
 * undoing a swipe deletes it. The deleted swipe leaves that list, and the target shows up again in
 * the discovery feed. setUp installs new global Firestore and storage instances before each test,
 * and both repositories share them. That sharing is why a swipe removed through UserRepositoryImpl
 * is seen by the feed, which reads swipes through SwipeRepositoryImpl.
 */
package br.com.brivetor.data

import androidx.test.core.app.ApplicationProvider
import br.com.brivetor.data.repository.SwipeRepositoryImpl
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.usecase.GetDiscoveryFeedUseCase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Likes You reads the swipes recordSwipe writes, and undo removes the swipe itself. */
@RunWith(RobolectricTestRunner::class)
class LikesUndoTest {
    private lateinit var users: UserRepositoryImpl
    private lateinit var swipes: SwipeRepositoryImpl

    @Before
    fun setUp() {
        // New instances before every test keep swipes and users from leaking between tests.
        FirebaseFirestore.setInstance(FirebaseFirestore())
        FirebaseStorage.setInstance(FirebaseStorage(Files.createTempDirectory("elo-storage").toFile()))
        users = UserRepositoryImpl(ApplicationProvider.getApplicationContext(), FirebaseFirestore.getInstance(), FirebaseStorage.getInstance())
        swipes = SwipeRepositoryImpl(FirebaseFirestore.getInstance())
    }

    @Test
    fun likesYouListsLikersOnlyAndUndoneLikeLeavesItAndReturnsToTheFeed() = runBlocking {
        val me = User(uid = "me", name = "Léo", age = 28)
        listOf(me, User(uid = "ana", name = "Ana", age = 25), User(uid = "bia", name = "Bia", age = 26),
            User(uid = "carla", name = "Carla", age = 27)).forEach { users.createOrUpdateUser(it).getOrThrow() }
        // Carla receives a LIKE, a DISLIKE and a SUPERLIKE; only the LIKE and the SUPERLIKE count
        // as likes, so Bia is left out.
        swipes.recordSwipe("ana", "carla", SwipeAction.LIKE).getOrThrow()
        swipes.recordSwipe("bia", "carla", SwipeAction.DISLIKE).getOrThrow()
        swipes.recordSwipe("me", "carla", SwipeAction.SUPERLIKE).getOrThrow()
        assertEquals(setOf("ana", "me"), users.getUsersWhoLikedMe("carla").map { it.uid }.toSet())

        val feed = GetDiscoveryFeedUseCase(users, swipes)
        // Léo's feed leaves out Léo himself and Carla, whom he has already swiped.
        assertEquals(listOf("ana", "bia"), feed(me).map { it.uid })

        // Deleting Léo's swipe removes him from Carla's likers and puts her back at the end of his
        // feed.
        users.undoLastSwipe("me", "carla").getOrThrow()
        assertEquals(listOf("ana"), users.getUsersWhoLikedMe("carla").map { it.uid })
        assertEquals(listOf("ana", "bia", "carla"), feed(me).map { it.uid })
    }
}
