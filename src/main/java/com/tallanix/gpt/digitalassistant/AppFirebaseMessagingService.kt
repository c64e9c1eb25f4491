/*
 * Receives Firebase Cloud Messaging events. It hands new registration tokens to TokenDispatcher
 * and turns incoming messages into a notification. Tapping it opens MainActivity with a deep-link
 * URI built from the message data. Dependencies come lazily from Koin. The pending intent and the
 * posting go through the Intune MAM wrappers.
 */
package com.tallanix.gpt.digitalassistant

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tallanix.gpt.digitalassistant.notifications.TokenDispatcher
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.microsoft.intune.mam.client.app.MAMPendingIntent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AppFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
    companion object {
        private const val TAG = "AppFirebaseMessagingService"

        private const val KEY_TITLE = "title"
        private const val KEY_BODY = "body"
        private const val KEY_PATH = "path"

        private const val URI_ROOT = "gigi://"
        private const val URI_PATH_NOTIFICATION = "notification"
    }

    /**
     * These are resolved lazily from Koin on first use.
     */
    private val tokenDispatcher: TokenDispatcher by inject()
    private val notificationManager: NotificationManager by inject()

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        tokenDispatcher.enqueueTokenIfNeeded(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // A data payload and a notification payload are handled separately, with fallback text for
        // missing fields. When both are present, two notify calls run with the same id.
        if (remoteMessage.data.isNotEmpty()) {
            showNotification(
                title = remoteMessage.data[KEY_TITLE] ?: "Data Message",
                messageBody = remoteMessage.data[KEY_BODY] ?: "No body",
                remoteMessage = remoteMessage
            )
        }

        remoteMessage.notification?.let { notification ->
            showNotification(
                title = notification.title ?: "Notification",
                messageBody = notification.body ?: "No body",
                remoteMessage = remoteMessage
            )
        }
    }

    private fun showNotification(
        title: String,
        messageBody: String,
        remoteMessage: RemoteMessage
    ) {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service. CLEAR_TASK makes
        // it start on a fresh task.
        val intent = Intent()
            .setClassName(applicationContext.packageName, MainActivity::class.java.name)
            .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK }

        val uriBuilder = Uri.parse(URI_ROOT)
            .buildUpon()
            .appendPath(URI_PATH_NOTIFICATION)

        // The path value becomes an extra path segment, and every other data pair becomes a query
        // parameter. For example, {path=chat, id=5} gives segments notification/chat with query
        // id=5.
        if (remoteMessage.data.containsKey(KEY_PATH)) {
            uriBuilder.appendPath(remoteMessage.data["path"])

            remoteMessage.data.forEach {
                if (it.key != KEY_PATH) {
                    uriBuilder.appendQueryParameter(it.key, it.value)
                }
            }
        }

        val uri = uriBuilder.build()
        intent.data = uri

        // Android 12 and newer require an explicit mutability flag, so FLAG_IMMUTABLE is added
        // there.
        @SuppressLint("UnspecifiedImmutableFlag")
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {PendingIntent.FLAG_UPDATE_CURRENT }

        val pendingIntent = MAMPendingIntent.getActivity(
            this, 0, intent,
            flags
        )

        val notificationBuilder = NotificationCompat.Builder(this, "default_channel_id")
            .setSmallIcon(R.drawable.ic_gigi_notification)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)  // used for deep link

        // The fixed id 0 means each new notification replaces the one shown before.
        MAMNotificationManagement.notify(notificationManager, 0, notificationBuilder.build())
    }
}
