/*
 * Drives the profile, edit-profile and Radar screens inside a bare ComponentActivity, each with
 * real view models over UserRepositoryImpl and AuthRepositoryImpl on Firebase instances created
 * per test. setUp signs up a fresh account, and every test stores a profile for that uid. The test
 * then sets the screen content, works the controls through click and type, and checks the stored
 * user, the screen or the latest toast. Photo tests feed a generated JPEG back through the
 * activity-result path that a picker uses. Time-based fields are compared with a timestamp taken
 * just before the action, within one minute.
 */
package br.com.brivetor.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import br.com.brivetor.data.repository.AuthRepositoryImpl
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.domain.model.ProfilePrompt
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.UserRepository
import br.com.brivetor.presentation.premium.PremiumViewModel
import br.com.brivetor.presentation.premium.RadarScreen
import br.com.brivetor.presentation.profile.EditProfileScreen
import br.com.brivetor.presentation.profile.ProfileScreen
import br.com.brivetor.presentation.profile.ProfileViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Profile, edit profile, Gold and Radar through the real screens and view models over the stubs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {

    /**
     * A plain ComponentActivity lets each test set its own content. tmp gives storage a fresh
     * folder that is removed after the test.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val tmp = TemporaryFolder()

    private lateinit var firestore: FirebaseFirestore
    private lateinit var auth: AuthRepositoryImpl
    private lateinit var users: UserRepositoryImpl
    private lateinit var uid: String

    @Before
    fun setUp() {
        // Each instance is installed as the shared one before any repository or view model uses
        // it.
        firestore = FirebaseFirestore().also { FirebaseFirestore.setInstance(it) }
        val storage = FirebaseStorage(tmp.newFolder("bucket")).also { FirebaseStorage.setInstance(it) }
        auth = AuthRepositoryImpl(FirebaseAuth().also { FirebaseAuth.setInstance(it) })
        users = UserRepositoryImpl(compose.activity.applicationContext, firestore, storage)
        // Signing up also signs in, so the view models see this uid as the current user.
        uid = runBlocking { auth.signUpWithEmail("ana@elo.com", "segredo1") }.getOrThrow().uid
    }

    private fun seed(user: User) = runBlocking { users.createOrUpdateUser(user).getOrThrow() }
    private fun stored(id: String = uid) = runBlocking { users.getUserById(id) }!!
    /**
     * Scrolls the node into view, clicks it and waits for idle, so writes finish before stored()
     * reads them.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick().also { compose.waitForIdle() }
    /**
     * Finds the field by its label text and replaces its whole content.
     */
    private fun type(label: String, value: String) = compose.onNodeWithText(label).performScrollTo().performTextReplacement(value)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Passes when the two times differ by less than 60 000 ms, one minute.
     */
    private fun near(expected: Long, actual: Long) = assertTrue("$actual != ~$expected", kotlin.math.abs(expected - actual) < 60_000)

    /**
     * repository reaches only ProfileViewModel, while PremiumViewModel always uses the real users.
     * A failing repository therefore affects only the profile actions.
     */
    private fun showProfile(onLoggedOut: () -> Unit = {}, repository: UserRepository = users): Pair<ProfileViewModel, PremiumViewModel> {
        val vm = ProfileViewModel(auth, repository)
        val premium = PremiumViewModel(users, auth)
        compose.setContent { ProfileScreen({}, {}, {}, onLoggedOut, vm, premium) }
        compose.waitForIdle()
        return vm to premium
    }

    // The screen shows the user and each setting control writes the stored user.
    @Test
    fun profileShowsUserAndSavesSettings() {
        // No coins are given, yet the screen is expected to show 100.
        seed(User(uid = uid, name = "Ana", age = 28, city = "Recife", bio = "Amo praia", isVerified = true))
        showProfile()
        listOf("Ana, 28", "📍 Recife", "Amo praia", "🪙 100 moedas", "Sem Crushou Gold").forEach {
            compose.onNodeWithText(it).assertIsDisplayed()
        }
        compose.onNodeWithContentDescription("Perfil verificado").assertIsDisplayed()

        // Invisible mode is turned on and notifications off. Read receipts and anti-ghosting
        // alerts are expected to stay on.
        click("Modo invisível")
        click("Notificações")
        type("Nome do parceiro(a) de rolê", "Bia")
        click("Rolê em Dupla")
        // The first default question serves as the label of its answer field.
        val question = ProfilePrompt.DEFAULT_QUESTIONS.first()
        type(question, "Trilha e café")
        click("Salvar perguntas")
        click("Praia")
        click("Salvar quiz")
        type("Profissão", "Designer")
        type("Filtrar por signo", "Leão")
        click("Somente online")
        click("Salvar filtros premium")

        val user = stored()
        assertTrue(user.isInvisibleMode)
        assertFalse(user.notificationsEnabled)
        assertTrue(user.readReceiptsEnabled && user.antiGhostingAlertsEnabled)
        assertTrue(user.isDoubleDateEnabled)
        assertEquals("Bia", user.doubleDatePartnerName)
        assertEquals(mapOf(question to "Trilha e café"), user.prompts)
        assertEquals(mapOf("Viagem dos sonhos" to "Praia"), user.quizAnswers)
        assertEquals(listOf("Designer", "Leão", true), listOf(user.profession, user.filterSign, user.filterOnlineOnly))
        assertEquals("✅ Filtros premium salvos!", toast())
    }

    // Boost 50 coins for 30 min, spotlight 30 coins for 1 h, too few coins refused, packages from Firestore add coins.
    @Test
    fun boostSpotlightAndCoinPackages() {
        seed(User(uid = uid, name = "Ana", age = 28, coins = 100))
        // Package p1 is worth 200 coins plus a 50 bonus.
        firestore.collection("coin_packages").document("p1").set(mapOf("name" to "Pacote Teste", "coins" to 200L, "bonusCoins" to 50L))
        showProfile()

        val t0 = System.currentTimeMillis()
        // 100 − 50 for the boost − 30 for the spotlight leaves 20.
        click("Ativar Boost (50 moedas)")
        click("Ativar Spotlight (30 moedas)")
        var user = stored()
        assertEquals(20, user.coins)
        assertTrue(user.hasActiveBoost() && user.hasActiveSpotlight())
        // The boost is expected to end 30 minutes after t0 and the spotlight one hour after.
        near(t0 + 30 * 60_000L, user.boostExpiresAt)
        near(t0 + 60 * 60_000L, user.spotlightExpiresAt)
        compose.onNodeWithText("🪙 20 moedas").assertIsDisplayed()

        // With 20 coins neither is affordable: each shows its own toast and the balance stays at
        // 20.
        click("Ativar Boost (50 moedas)")
        assertEquals("Moedas insuficientes! Boost custa 50 moedas.", toast())
        click("Ativar Spotlight (30 moedas)")
        assertEquals("Moedas insuficientes. Spotlight custa 30 moedas.", toast())
        assertEquals(20, stored().coins)

        // The button names the total of 200 + 50, so the balance goes from 20 to 270.
        click("Comprar 250")
        user = stored()
        assertEquals(270, user.coins)
        compose.onNodeWithText("🪙 270 moedas").performScrollTo().assertIsDisplayed()
    }

    /** Picks an 800x600 JPEG through "Adicionar foto". */
    private fun addPhoto() {
        // An 800x600 image filled red, compressed to JPEG at quality 95.
        val big = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }
        val jpeg = ByteArrayOutputStream().also { big.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        val picked = Uri.parse("content://media/picked/1")
        // Registers the JPEG bytes at the content uri, so reading that uri through the resolver
        // returns the image.
        shadowOf(compose.activity.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg))

        click("Adicionar foto")
        // Takes the intent the click launched, which has to be ACTION_GET_CONTENT.
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Answers it the way a picker would, with RESULT_OK and the uri of the image.
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        compose.waitForIdle()
    }

    // Photos: picked image is compressed, kept locally and added; the remove button deletes it.
    @Test
    fun photoAddFromPickerAndDelete() {
        seed(User(uid = uid, name = "Ana", age = 28))
        showProfile()
        addPhoto()

        // The stored URL is a local file uri. The decoded image is expected to be 200 px wide, a
        // quarter of the original 800.
        val url = stored().photoUrls.single()
        val saved = File(Uri.parse(url).path!!).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(200, saved.width)
        // A copy of the same size is kept under filesDir/profile_photos/<uid>.
        val local = File(compose.activity.filesDir, "profile_photos/$uid").listFiles()!!.single()
        assertEquals(200, local.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.width)

        // Removing the first photo empties photoUrls and shows a toast.
        compose.onNodeWithContentDescription("Remover foto 1").performClick()
        compose.waitForIdle()
        assertTrue(stored().photoUrls.isEmpty())
        assertEquals("Foto removida!", toast())
    }

    // Photos: when the user record cannot be saved, the error shows and no photo is added.
    @Test
    fun photoNotSavedShowsTheError() {
        seed(User(uid = uid, name = "Ana", age = 28))
        // Every call is forwarded to users except createOrUpdateUser, which always fails with an
        // IOException.
        val offline = object : UserRepository by users {
            override suspend fun createOrUpdateUser(user: User) = Result.failure<Unit>(IOException("sem conexão"))
        }
        val (vm, _) = showProfile(repository = offline)
        addPhoto()
        // The exception's message is toasted, and neither the view model's state nor the stored
        // record gains a photo.
        assertEquals("sem conexão", toast())
        assertTrue(vm.uiState.value.user!!.photoUrls.isEmpty())
        assertTrue(stored().photoUrls.isEmpty())
    }

    // The edit form saves through saveProfile and goes back.
    @Test
    fun editProfileSaves() {
        seed(User(uid = uid, name = "Ana", age = 28, gender = "female", city = "Recife"))
        var back = false
        // onNavigateBack sets back, so the test can check that saving leaves the screen.
        compose.setContent { EditProfileScreen(onNavigateBack = { back = true }, viewModel = ProfileViewModel(auth, users)) }
        compose.waitForIdle()
        type("Nome", "Ana Paula")
        type("Idade", "29")
        type("Cidade", "Olinda")
        // Choosing "Outro" is stored as "other".
        click("Outro")
        type("Idade máxima", "40")
        // The comma list is stored as separate, trimmed entries: "Música, Cinema" becomes
        // ["Música", "Cinema"].
        type("Interesses (separados por vírgula)", "Música, Cinema")
        type("Cidade do passaporte", "Lisboa")
        click("Salvar alterações")

        val user = stored()
        assertEquals(listOf("Ana Paula", 29, "Olinda", "other", 40, "Lisboa"),
            listOf(user.name, user.age, user.city, user.gender, user.maxAge, user.passportCity))
        assertEquals(listOf("Música", "Cinema"), user.interests)
        assertTrue(back)
    }

    // Radar and the default Gold plans: a non-Gold user sees why and buys Gold with coins; then the recorded viewers show.
    @Test
    fun radarShowsViewersOnlyForGold() {
        // Ana has 300 coins, enough for the weekly plan.
        seed(User(uid = uid, name = "Ana", age = 28, coins = 300))
        seed(User(uid = "bruno", name = "Bruno", age = 31, city = "Natal"))
        // Records a visit so that Bruno is among Ana's viewers.
        runBlocking { users.recordProfileView("bruno", uid) }
        compose.setContent { RadarScreen(onNavigateBack = {}, viewModel = PremiumViewModel(users, auth)) }
        compose.waitForIdle()
        compose.onNodeWithText("O Radar mostra quem visitou seu perfil. Ele é exclusivo para membros Crushou Gold.").assertIsDisplayed()
        assertTrue(compose.onAllNodes(androidx.compose.ui.test.hasText("Bruno, 31")).fetchSemanticsNodes().isEmpty())

        // Buying the weekly Gold plan from Radar leaves 100 of 300 coins, then Bruno's card shows.
        compose.onNodeWithText("Seja Gold 👑").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Crushou Gold — Semanal (7 dias)").performScrollTo().performClick()
        compose.waitForIdle()

        val user = stored()
        assertEquals(100, user.coins)
        assertTrue(user.isGoldActive())
        compose.onNodeWithText("Bruno, 31").assertIsDisplayed()
    }

    // Gold plans from Firestore `plans`, coins debited, days stack on an active Gold, too few coins refused.
    @Test
    fun goldPlansFromFirestoreStackAndNeedCoins() {
        seed(User(uid = uid, name = "Ana", age = 28, coins = 250))
        // A plan document for 10 days at 100 coins, with the 250-coin balance above.
        firestore.collection("plans").document("dez").set(mapOf("name" to "Dezena", "durationDays" to 10L, "costCoins" to 100L))
        val (_, premium) = showProfile()
        val day = 24 * 60 * 60_000L
        val t0 = System.currentTimeMillis()

        // The first purchase sets Gold to end 10 days after t0.
        click("Seja Gold")
        compose.onNodeWithText("Crushou Gold — Dezena (10 dias)").performScrollTo().performClick()
        compose.waitForIdle()
        near(t0 + 10 * day, stored().goldExpiresAt)
        // Buying again while Gold is active adds 10 more days, ending 20 days after t0 and leaving
        // 50 coins.
        click("Estender Gold")
        compose.onNodeWithText("Crushou Gold — Dezena (10 dias)").performScrollTo().performClick()
        compose.waitForIdle()
        val user = stored()
        assertEquals(50, user.coins)
        near(t0 + 20 * day, user.goldExpiresAt)
        compose.onNodeWithText("👑 Crushou Gold ativo até", substring = true).assertIsDisplayed()

        // Calling the view model directly for 10 days at 100 coins with only 50 is refused and
        // nothing is debited.
        premium.activateGold(10, 100)
        compose.waitForIdle()
        assertEquals("Moedas insuficientes para ativar o Crushou Gold.", toast())
        assertEquals(50, stored().coins)
    }

    // Sign out leaves the account and reports logged out.
    @Test
    fun signOutLogsOut() {
        seed(User(uid = uid, name = "Ana", age = 28))
        var loggedOut = false
        showProfile(onLoggedOut = { loggedOut = true })
        // Signing out ends the session but leaves the stored profile untouched.
        click("Sair da conta")
        assertTrue(loggedOut)
        assertNull(auth.getCurrentFirebaseUser())
        assertEquals("Ana", stored().name)
    }

    // Delete everything removes the documents, local photos and the account, then logs out.
    @Test
    fun purgeDeletesEverythingAndLogsOut() {
        seed(User(uid = uid, name = "Ana", age = 28))
        // A second user whose record is also expected to be gone after the purge.
        seed(User(uid = "bruno", name = "Bruno", age = 31))
        // Uploads ten bytes so that the local profile_photos folder exists before the purge.
        runBlocking { users.uploadProfilePhoto(uid, ByteArray(10) { it.toByte() }) }
        var loggedOut = false
        showProfile(onLoggedOut = { loggedOut = true })
        // The purge asks for confirmation, given with "Apagar".
        click("Apagar tudo e sair")
        compose.onNodeWithText("Apagar").performClick()
        compose.waitForIdle()

        assertTrue(loggedOut)
        assertNull(auth.getCurrentFirebaseUser())
        assertNull(runBlocking { users.getUserById(uid) })
        assertNull(runBlocking { users.getUserById("bruno") })
        assertFalse(File(compose.activity.filesDir, "profile_photos").exists())
        // The account itself is deleted, so signing in again with the same credentials fails.
        assertTrue(runBlocking { auth.signInWithEmail("ana@elo.com", "segredo1") }.isFailure)
    }
}
