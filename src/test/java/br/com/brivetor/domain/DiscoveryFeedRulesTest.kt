/*
 * Checks which users GetDiscoveryFeedUseCase returns for a given viewer and filter, and in what
 * order, using UserRepositoryImpl and SwipeRepositoryImpl on a new Firestore per test. Profiles
 * are saved first, then feedOf runs the use case and reduces the result to uids. The viewer is
 * passed in directly, so its Gold and filter fields come from the copy a test builds, not from
 * storage.
 */
package br.com.brivetor.domain

import androidx.test.core.app.ApplicationProvider
import br.com.brivetor.data.repository.SwipeRepositoryImpl
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.usecase.DiscoveryFilter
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

/** GetDiscoveryFeedUseCase over UserRepositoryImpl.getNearbyUsers and SwipeRepositoryImpl on the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryFeedRulesTest {
    private lateinit var users: UserRepositoryImpl
    private lateinit var swipes: SwipeRepositoryImpl
    private lateinit var feed: GetDiscoveryFeedUseCase

    /**
     * Taken once per test object, so every timestamp in a test is relative to the same instant.
     */
    private val now = System.currentTimeMillis()
    private val hour = 60 * 60 * 1000L
    /**
     * me uses the English gender values while the women use "Feminino", so the feed has to accept
     * both languages.
     */
    private val me = User(uid = "me", name = "Léo", age = 28, gender = "male", interestedIn = listOf("female"),
        latitude = -23.5505, longitude = -46.6333)

    @Before
    fun setUp() {
        FirebaseFirestore.setInstance(FirebaseFirestore())
        FirebaseStorage.setInstance(FirebaseStorage(Files.createTempDirectory("elo-storage").toFile()))
        users = UserRepositoryImpl(ApplicationProvider.getApplicationContext(), FirebaseFirestore.getInstance(), FirebaseStorage.getInstance())
        swipes = SwipeRepositoryImpl(FirebaseFirestore.getInstance())
        feed = GetDiscoveryFeedUseCase(users, swipes)
    }

    /**
     * By default the profile is placed near São Paulo. With rio set it is in Rio de Janeiro, about
     * 360 km away.
     */
    private fun woman(uid: String, age: Int = 25, rio: Boolean = false) = User(uid = uid, name = uid, age = age,
        gender = "Feminino", latitude = if (rio) -22.9068 else -23.56, longitude = if (rio) -43.1729 else -46.64)

    private fun save(vararg list: User) = runBlocking { list.forEach { users.createOrUpdateUser(it).getOrThrow() } }

    private fun feedOf(user: User, filter: DiscoveryFilter?) = runBlocking { feed(user, filter) }.map { it.uid }

    @Test
    fun feedDropsSelfInvisibleAgeGenderDistanceSwipedAndInterestMismatches() {
        save(
            me,
            woman("ana").copy(interests = listOf("Música")),
            woman("bia").copy(isInvisibleMode = true),
            woman("clara", age = 40),
            woman("duda").copy(gender = "Masculino"),
            woman("eva", rio = true),
            woman("fabi"),
            woman("gabi").copy(interests = listOf("Cinema")),
        )
        // A stored dislike of fabi must keep her out of the feed.
        runBlocking { swipes.recordSwipe("me", "fabi", SwipeAction.DISLIKE).getOrThrow() }
        // With this filter each other profile drops out for one reason: bia is invisible, clara's
        // 40 is above maxAge 35, duda is male, eva is beyond 50 km and fabi was swiped. That
        // leaves ana and gabi.
        val near = DiscoveryFilter(radiusKm = 50.0, minAge = 20, maxAge = 35)

        assertEquals(setOf("ana", "gabi"), feedOf(me, near).toSet())
        assertEquals(listOf("ana"), feedOf(me, near.copy(interest = "Música")))
        // The city filter returns eva even though she is beyond the 50 km radius, so a city takes
        // the place of the distance check.
        assertEquals(listOf("eva"), feedOf(me, near.copy(city = "Rio de Janeiro")))
        // A gender filter of "male" overrides me's interestedIn and yields duda alone.
        assertEquals(listOf("duda"), feedOf(me, near.copy(gender = "male")))
    }

    @Test
    fun knownGendersMatchOnlyTheirOwnInEnglishAndPortuguese() {
        // Four profiles whose uid is their gender value, so the result names which values matched.
        save(*listOf("female", "Feminino", "male", "Masculino").map { woman(it).copy(gender = it) }.toTypedArray())

        assertEquals(setOf("female", "Feminino"), feedOf(me, null).toSet())
        assertEquals(setOf("male", "Masculino"), feedOf(me.copy(interestedIn = listOf("male")), null).toSet())
    }

    @Test
    fun goldFiltersApplyOnlyWhileGoldIsActive() {
        val designer = woman("hana").copy(profession = "Designer", sign = "♌ Leão", lastActiveAt = now)
        save(
            designer,
            designer.copy(uid = "iris", profession = "Advogada"),
            designer.copy(uid = "jade", sign = "♈ Áries"),
            designer.copy(uid = "kika", lastActiveAt = now - 3 * hour),
        )
        // picky carries Gold-only filters, but its Gold expired an hour ago.
        val picky = me.copy(filterProfession = "design", filterSign = "Leão", filterOnlineOnly = true,
            isGoldMember = true, goldExpiresAt = now - hour)

        // With Gold expired, the filters are ignored and all four profiles show.
        assertEquals(setOf("hana", "iris", "jade", "kika"), feedOf(picky, null).toSet())
        // With Gold active, iris fails the profession filter ("design" matches "Designer" but not
        // "Advogada"), jade fails the sign filter, and kika, last active 3 hours ago, fails
        // online-only.
        assertEquals(listOf("hana"), feedOf(picky.copy(goldExpiresAt = now + hour), null))
    }

    @Test
    fun activeBoostThenSpotlightThenRecentlyActiveComeFirst() {
        // Last active 24 hours ago, which is the baseline for profiles that should get no lift.
        val idle = now - 24 * hour
        save(
            woman("a_plain").copy(lastActiveAt = idle),
            woman("b_expired_boost").copy(isBoosted = true, boostExpiresAt = now - 1000, lastActiveAt = idle),
            woman("c_online_90min").copy(lastActiveAt = now - 90 * 60 * 1000L),
            woman("d_spotlight").copy(isSpotlight = true, spotlightExpiresAt = now + hour, lastActiveAt = idle),
            woman("e_boost").copy(isBoosted = true, boostExpiresAt = now + hour, lastActiveAt = idle),
            woman("f_active_now").copy(lastActiveAt = now),
        )
        // The active boost ranks first, then the active spotlight, then recent activity (now, then
        // 90 minutes ago). The expired boost gives no lift, so b comes last, after a_plain, with
        // whom it shares the same last activity.
        assertEquals(
            listOf("e_boost", "d_spotlight", "f_active_now", "c_online_90min", "a_plain", "b_expired_boost"),
            feedOf(me, null)
        )
    }
}
