/*
 * Launches MainActivity under Robolectric and checks which first screen appears: the login title
 * when nobody is signed in, and the discovery empty-state title when a user with a profile
 * document is signed in. Expected texts are read from string resources, so the checks follow
 * whatever those resources hold.
 */
package br.com.brivetor

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import br.com.brivetor.presentation.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts at Login when signed out and at Discovery when signed in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * An empty compose rule starts no activity; each test launches MainActivity itself through
     * ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun text(id: Int) = ApplicationProvider.getApplicationContext<EloApplication>().getString(id)

    /**
     * Fresh Firestore and Auth instances are installed before each test, so no account or document
     * carries over between tests.
     */
    @Before
    fun freshBackends() {
        FirebaseFirestore.setInstance(FirebaseFirestore())
        FirebaseAuth.setInstance(FirebaseAuth())
    }

    @Test
    fun signedOutStartsAtLogin() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText(text(R.string.login_title)).assertExists()
        }
    }

    @Test
    fun signedInStartsAtDiscovery() {
        // The account is created and awaited before launch, so MainActivity starts with a current
        // user.
        val uid = runBlocking {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@elo.test", "segredo1").await().user!!.uid
        }
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .set(mapOf("uid" to uid, "name" to "Ana", "age" to 28L))
        ActivityScenario.launch(MainActivity::class.java).use {
            // Polls for up to 5,000 ms until the discovery title exists, then checks that the
            // login title is absent.
            compose.waitUntil(5_000) {
                compose.onAllNodesWithText(text(R.string.discovery_empty_title)).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText(text(R.string.login_title)).assertDoesNotExist()
        }
    }
}
