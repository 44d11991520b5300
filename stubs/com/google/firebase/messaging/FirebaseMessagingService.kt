// Stand-in for the Firebase Cloud Messaging SDK's FirebaseMessagingService, written for this project.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** A service that receives push messages and token refreshes; subclasses override the callbacks. */
abstract class FirebaseMessagingService : Service() {

    /** Called for each message that arrives while the app can handle it. */
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    /** Called when the device's registration token is created or replaced. */
    open fun onNewToken(token: String) {}

    /**
     * Binding always gives null here, unlike the SDK service, which returns a binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
