package br.com.brivetor.data.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import br.com.brivetor.presentation.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class EloMessagingService : FirebaseMessagingService() {

    companion object {
        private const val CHANNEL_ID = "elo_notifications"
        private const val CHANNEL_NAME = "ELO Notificações"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Extrair os dados da notificação
        val title = remoteMessage.notification?.title ?: remoteMessage.data["title"] ?: "ELO"
        // The notification payload takes precedence over the data keys. A missing title falls back
        // to "ELO" and a missing body to an empty string, so neither is ever null.
        val body = remoteMessage.notification?.body ?: remoteMessage.data["body"] ?: ""

        // Exibir a notificação local
        showNotification(title, body)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Salvar o token
        val prefs = getSharedPreferences("elo_prefs", Context.MODE_PRIVATE)
        // apply() writes in the background. Readers must use the same "elo_prefs" file and
        // "fcm_token" key.
        prefs.edit().putString("fcm_token", token).apply()
    }

    private fun showNotification(title: String, body: String) {
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP // Previne empilhamento de instâncias duplicadas
        }

        // Each message gets a fresh id from the clock, truncated to its low 32 bits and possibly
        // negative, so earlier notifications stay visible. It is also the request code, so each
        // notification has its own one-shot intent. Two messages in the same millisecond would
        // share an id and replace each other.
        val notificationId = System.currentTimeMillis().toInt()

        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // Runs before every notification. Re-creating an existing channel id keeps the importance
        // the user has chosen.
        createNotificationChannel()

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_email) // Ícone padrão do Android
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, builder)
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        )
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)
    }
}
