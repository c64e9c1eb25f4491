// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (it needs Google's push servers
// and Play services, which can't be had here): a plain Service whose message and token callbacks
// the app overrides; nothing pushes to it here.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}
