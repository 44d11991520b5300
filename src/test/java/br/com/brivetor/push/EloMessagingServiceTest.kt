package br.com.brivetor.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import br.com.brivetor.data.service.EloMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J33: push messages become notifications; a new token is kept in elo_prefs. */
@RunWith(RobolectricTestRunner::class)
class EloMessagingServiceTest {
    private val service = Robolectric.buildService(EloMessagingService::class.java).create().get()
    private val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Title and text of the one notification [message] posts. */
    private fun post(message: RemoteMessage): Pair<String?, String?> {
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
    fun newTokenIsStoredInEloPrefs() {
        service.onNewToken("token-123")
        assertEquals("token-123", service.getSharedPreferences("elo_prefs", Context.MODE_PRIVATE).getString("fcm_token", null))
    }
}
