package br.com.brivetor.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import br.com.brivetor.data.service.EloMessagingService
import br.com.brivetor.presentation.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** Push messages become notifications; a new token reaches the signed-in user's document. */
@RunWith(RobolectricTestRunner::class)
class EloMessagingServiceTest {
    /**
     * This rule starts no activity itself; ActivityScenario starts MainActivity, and waitForIdle
     * lets that activity's Compose content settle before the document is read.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val service = Robolectric.buildService(EloMessagingService::class.java).create().get()
    private val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Title and text of the one notification [message] posts. */
    private fun post(message: RemoteMessage): Pair<String?, String?> {
        // single() below fails when no notification or more than one is showing, so earlier posts
        // must be cleared first.
        manager.cancelAll()
        service.onMessageReceived(message)
        val shown = shadowOf(manager).allNotifications.single()
        return shown.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() to
            shown.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
    }

    @Test
    fun notificationPayloadWinsThenDataKeysThenDefaults() {
        val data = mapOf("title" to "Nova mensagem", "body" to "Bia: oi!")
        assertEquals("É um match!" to "Ana curtiu você",
            post(RemoteMessage(data, RemoteMessage.Notification("É um match!", "Ana curtiu você"))))
        assertEquals("Nova mensagem" to "Bia: oi!", post(RemoteMessage(data)))
        assertEquals("ELO" to "", post(RemoteMessage()))
        assertEquals("elo_notifications", shadowOf(manager).allNotifications.single().channelId)
    }

    @Test
    fun eachOfTwoNotificationsOpensTheAppWhenTapped() {
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Ana", "body" to "oi")))
        // Moves Robolectric's clock so the two posts happen at different times; the size check
        // below then requires that the second post does not replace the first.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Bia", "body" to "olá")))
        val app = shadowOf(service.application)
        val shown = shadowOf(manager).allNotifications
        assertEquals(2, shown.size)
        for (notification in shown) {
            // Each send should start one activity; nextStartedActivity takes the recorded starts
            // in order, so each notification's intent is matched to its own start.
            notification.contentIntent.send()
            assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun newTokenReachesTheSignedInUsersDocumentOnceTheAppStarts() {
        val auth = FirebaseAuth().also(FirebaseAuth::setInstance)
        val uid = auth.createUserWithEmailAndPassword("ana@elo.test", "segredo1").result.user!!.uid
        val user = FirebaseFirestore().also(FirebaseFirestore::setInstance).collection("users").document(uid)
        user.set(mapOf("uid" to uid, "name" to "Ana", "age" to 28L))
        fun startAndReadToken() = ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForIdle()
            user.get().result.getString("fcmToken")
        }

        assertNull(startAndReadToken())
        service.onNewToken("token-123")
        assertEquals("token-123", startAndReadToken())
    }
}
