/*
 * Checks account rules through AuthViewModel and CreateProfileViewModel, both wired to real
 * AuthRepositoryImpl and UserRepositoryImpl instances. JUnit builds a new test-class instance for
 * each test method, so every test gets its own auth, Firestore and storage objects. The view
 * models finish their work on the main looper, so each action is followed by idle() before uiState
 * is read. Where persistence matters, the test reads the repositories directly instead of trusting
 * the UI state.
 */
package br.com.brivetor.auth

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import br.com.brivetor.data.repository.AuthRepositoryImpl
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.domain.model.User
import br.com.brivetor.presentation.auth.AuthViewModel
import br.com.brivetor.presentation.auth.CreateProfileViewModel
import br.com.brivetor.presentation.navigation.Screen
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** AuthViewModel and CreateProfileViewModel over the real repositories on fresh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    private val auth = AuthRepositoryImpl(FirebaseAuth())
    /**
     * Storage sits on a new temporary directory for each test instance, so files written by one
     * test never reach another.
     */
    private val users = UserRepositoryImpl(
        ApplicationProvider.getApplicationContext(), FirebaseFirestore(),
        FirebaseStorage(Files.createTempDirectory("elo-storage").toFile())
    )

    /**
     * Under Robolectric, work posted to the main looper runs only when the looper is idled, so
     * this drains it before any state is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Google sign-in, and the next-screen choice: CreateProfile until the user document exists, then Discovery.
    @Test
    fun googleSignInGoesToCreateProfileUntilTheProfileExists() {
        // The same token is reused for the second sign-in, so both sign-ins resolve to one
        // account, as the uid check at the end confirms.
        val token = "google-id-token-duda"
        val first = AuthViewModel(auth, users).apply { signInWithGoogle(token) }
        idle()
        assertEquals(Screen.CreateProfile, first.uiState.value.nextScreen)
        // The uid is read only after idle(), once the sign-in launched by the view model has
        // completed.
        val uid = auth.getCurrentFirebaseUser()!!.uid
        // Writing the user document is what switches the next-screen choice from CreateProfile to
        // Discovery.
        runBlocking { users.createOrUpdateUser(User(uid = uid, name = "Duda", age = 25)) }

        // A new view model makes the next-screen decision fresh instead of reusing the first one's
        // state.
        val again = AuthViewModel(auth, users).apply { signInWithGoogle(token) }
        idle()
        assertEquals(Screen.Discovery, again.uiState.value.nextScreen)
        assertEquals(uid, auth.getCurrentFirebaseUser()!!.uid)
    }

    @Test
    fun unparsableAgeIsSavedAs18() {
        runBlocking { auth.signUpWithEmail("eva@elo.com", "segredo1") }
        // The name " Eva " is stored trimmed as "Eva", and the non-numeric age "vinte" falls back
        // to 18.
        val vm = CreateProfileViewModel(auth, users).apply { onNameChange(" Eva "); onAgeChange("vinte") }
        vm.saveProfile(null)
        idle()
        // Reads the stored document back, so the check covers what was persisted and not just the
        // screen state.
        val saved = runBlocking { users.getUserById(auth.getCurrentFirebaseUser()!!.uid) }!!
        assertEquals("Eva" to 18, saved.name to saved.age)
        assertEquals(true, vm.uiState.value.profileSaved)
    }

    @Test
    fun interestToggleAddsRemovesAndAllSelectsEveryGender() {
        val vm = CreateProfileViewModel(auth, users)
        // Local helper that toggles one value and returns the resulting interestedIn list.
        fun toggle(value: String) = vm.onInterestToggle(value).let { vm.uiState.value.interestedIn }
        // The list starts as ["female"], so toggling "male" appends it and gives ["female",
        // "male"]; toggling "female" next removes it and leaves ["male"].
        assertEquals(listOf("female", "male"), toggle("male"))
        assertEquals(listOf("male"), toggle("female"))
        assertEquals(emptyList<String>(), toggle("male"))
        // "all" replaces the list with the three genders in a fixed order; it is not a toggle, so
        // a second "all" gives the same list.
        assertEquals(listOf("male", "female", "other"), toggle("all"))
        assertEquals(listOf("male", "female", "other"), toggle("all"))
    }
}
