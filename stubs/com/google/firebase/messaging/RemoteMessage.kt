// Stand-in for the Firebase Cloud Messaging SDK's RemoteMessage, written for this project.
package com.google.firebase.messaging

/** A push message: its data payload and, if sent as a notification message, the notification. */
class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null
) {
    /** The notification part of a message. */
    class Notification(
        val title: String? = null,
        val body: String? = null
    )
}
