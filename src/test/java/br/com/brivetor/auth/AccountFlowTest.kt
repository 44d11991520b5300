/*
 * Drives sign-up, email sign-in, Google sign-in and profile creation through MainActivity with
 * Compose test actions, and checks both the screen reached and the stored user document. Each test
 * instance creates new Auth, Firestore and Storage objects and installs them before the activity
 * starts. A UserRepositoryImpl built on the same Firestore and Storage reads back what the screens
 * saved. The "Meu Perfil" content description is used as the sign that the discovery screen is
 * showing.
 */
package br.com.brivetor.auth

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import br.com.brivetor.R
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.domain.model.User
import br.com.brivetor.presentation.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-up, sign-in, Google sign-in and profile creation through the real Login and CreateProfile screens in MainActivity, on fresh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {
    private val auth = FirebaseAuth()
    private val firestore = FirebaseFirestore()
    /**
     * Storage for each test instance writes into its own new temporary directory.
     */
    private val storage = FirebaseStorage(Files.createTempDirectory("elo-storage").toFile())
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule runs first, so setInstance happens before the compose rule launches
     * MainActivity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            FirebaseAuth.setInstance(auth)
            FirebaseFirestore.setInstance(firestore)
            FirebaseStorage.setInstance(storage)
        }
    }).around(compose)

    /**
     * Built on each call, because compose.activity exists only once the rule has started the
     * activity.
     */
    private fun users() = UserRepositoryImpl(compose.activity, firestore, storage)

    /**
     * Replaces, rather than appends to, both fields, then scrolls so the button can be clicked
     * even when it is off-screen.
     */
    private fun submit(email: String, password: String, button: String) {
        compose.onNodeWithText("E-mail").performTextReplacement(email)
        compose.onNodeWithText("Senha").performTextReplacement(password)
        compose.onNodeWithText(button).performScrollTo().performClick()
    }

    @Test
    fun signUpShowsAuthErrorsThenOpensCreateProfile() {
        submit("", "", "Criar conta")
        compose.onNodeWithText("Given String is empty or null").assertIsDisplayed()
        submit("bia@elo.com", "123", "Criar conta")
        compose.onNodeWithText("at least 6 characters", substring = true).assertIsDisplayed()
        submit("bia@elo.com", "segredo1", "Criar conta")
        compose.onNodeWithText(compose.activity.getString(R.string.create_profile_title)).assertIsDisplayed()
    }

    @Test
    fun signInWithWrongPasswordShowsErrorThenOpensDiscoveryWhenProfileExists() {
        // Creates the account and profile directly, then signs out, so the screen starts at login
        // while a profile already exists.
        val uid = auth.createUserWithEmailAndPassword("ana@elo.com", "segredo1").result.user!!.uid
        runBlocking { users().createOrUpdateUser(User(uid = uid, name = "Ana", age = 30)) }
        auth.signOut()
        submit("ana@elo.com", "errada99", "Entrar")
        compose.onNodeWithText("The password is invalid", substring = true).assertIsDisplayed()
        submit("ana@elo.com", "segredo1", "Entrar")
        compose.onNodeWithContentDescription("Meu Perfil").assertIsDisplayed()
    }

    @Test
    fun googleSignInThroughTheAccountChooserOpensCreateProfileThenDiscovery() {
        // Clicks the Google button and checks that an account chooser was started for a result. A
        // null name answers with RESULT_CANCELED and no data; a name answers with RESULT_OK plus
        // the account name and type.
        fun chooseGoogleAccount(name: String?) {
            compose.onNodeWithText("Entrar com Google").performScrollTo().performClick()
            val chooser = shadowOf(compose.activity).nextStartedActivityForResult.intent
            assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.component?.className)
            val result = name?.let { Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, it).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google") }
            shadowOf(compose.activity).receiveResult(chooser, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        }
        chooseGoogleAccount(null)
        compose.onNodeWithText("Login com Google cancelado", substring = true).assertIsDisplayed()
        // With no profile yet, the first sign-in leads to create-profile. After saving, the test
        // signs out from the profile screen.
        chooseGoogleAccount("davi@gmail.com")
        compose.onNodeWithText("Nome").performTextInput("Davi")
        compose.onNodeWithText("Salvar perfil").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Meu Perfil").performClick()
        compose.onNodeWithText("Sair da conta").performScrollTo().performClick()

        // The second Google sign-in goes straight to discovery, because the profile saved earlier
        // is found.
        chooseGoogleAccount("davi@gmail.com")
        compose.onNodeWithContentDescription("Meu Perfil").performClick()
        compose.onNodeWithText("Login via: Google").performScrollTo().assertIsDisplayed()
        // Confirms that the name typed in the form was stored under the current user's uid.
        assertEquals("Davi", runBlocking { users().getUserById(auth.currentUser!!.uid) }!!.name)
    }

    @Test
    fun createProfileWritesUserDocumentWithPhotoThenOpensDiscovery() {
        submit("caio@elo.com", "segredo1", "Criar conta")
        compose.onNodeWithText("Nome").performTextInput("Caio")
        compose.onNodeWithText("Idade").performTextInput("29")
        compose.onNodeWithText("Bio").performTextInput("Trilhas e café")
        compose.onNodeWithText("Mulher").performScrollTo().performClick()
        compose.onNodeWithText("Todos").performScrollTo().performClick()
        // The distance slider is found by its SetProgress action and set to 120, which the
        // assertion below expects as maxDistanceKm.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(120f) }

        val photo = Uri.parse("content://fotos/caio.png")
        // A real 40 by 40 PNG is encoded so the picked photo has valid image bytes.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Registers the bytes for the content URI, so the screen's contentResolver read returns
        // them.
        shadowOf(compose.activity.contentResolver).registerInputStream(photo, png.inputStream())
        compose.onNodeWithText("Adicionar foto").performScrollTo().performClick()
        // The launched picker request is answered with the registered URI.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
        compose.onNodeWithText("Salvar perfil").performScrollTo().performClick()

        compose.onNodeWithContentDescription("Meu Perfil").assertIsDisplayed()
        val saved = runBlocking { users().getUserById(auth.currentUser!!.uid) }!!
        assertEquals(listOf("Caio", "Trilhas e café", "female"), listOf(saved.name, saved.bio, saved.gender))
        assertEquals(29 to 120, saved.age to saved.maxDistanceKm)
        assertEquals(listOf("male", "female", "other"), saved.interestedIn)
        // Exactly one photo URL is stored after the upload.
        assertEquals(1, saved.photoUrls.size)
    }
}
