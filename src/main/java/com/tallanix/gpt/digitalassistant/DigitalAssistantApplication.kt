/*
 * Starts the app's shared services when the process is created: it starts Koin with the app
 * modules, creates the default notification channel, hooks the MSAL helper into activity lifecycle
 * events, registers an Intune authentication callback, and requests the Firebase messaging token.
 * The injected fields resolve lazily on first access, so every use must come after startKoin in
 * onMAMCreate.
 */
package com.tallanix.gpt.digitalassistant

import android.app.NotificationChannel
import android.app.NotificationManager
import android.util.Log
import androidx.work.Configuration
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.tallanix.gpt.digitalassistant.chat.chatModule
import com.tallanix.gpt.digitalassistant.intune.authentication.AuthenticationCallback
import com.tallanix.gpt.digitalassistant.intune.authentication.MsalHelper
import com.tallanix.gpt.digitalassistant.network.networkModule
import com.tallanix.gpt.digitalassistant.notifications.TokenDispatcher
import com.tallanix.gpt.digitalassistant.notifications.notificationModule
import com.tallanix.gpt.digitalassistant.session.sessionModule
import com.tallanix.gpt.digitalassistant.tasks.taskAndApprovalsModule
import com.tallanix.gpt.digitalassistant.translate.translateModule
import com.tallanix.gpt.digitalassistant.ui.widgets.widgetModule
import com.microsoft.intune.mam.client.app.MAMApplication
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.policy.MAMEnrollmentManager
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

/** The Koin modules the app starts with. */
val appModules = listOf(uiModule, sessionModule, networkModule, chatModule, taskAndApprovalsModule, widgetModule, translateModule, notificationModule)

/**
 * Acts as the Intune-managed Application and also supplies WorkManager's configuration.
 */
class DigitalAssistantApplication : MAMApplication(), Configuration.Provider {

    // Each injected field is a lazy delegate; reading one before startKoin has run would fail
    // because no Koin context exists yet.
    private val msalHelper: MsalHelper by inject()
    private val tokenDispatcher: TokenDispatcher by inject()
    private val notificationManager: NotificationManager by inject()

    /** WorkManager starts with this on first use where no startup provider (androidx.startup) has started it. */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onMAMCreate() {
        super.onMAMCreate()

        startKoin {
            androidContext(this@DigitalAssistantApplication)
            androidFileProperties()
            modules(appModules)
            // Level.NONE turns off Koin's own logging.
            androidLogger(Level.NONE)
        }

        // This is the first access of notificationManager, which is why it follows startKoin.
        createNotificationChannel()

        // The MSAL helper is passed here as the activity lifecycle callback object, so it receives
        // events for each activity.
        registerActivityLifecycleCallbacks(msalHelper)

        val enrollmentManager = MAMComponents.get(MAMEnrollmentManager::class.java)
        // If no enrollment manager is returned, the safe call skips registration.
        enrollmentManager?.registerAuthenticationCallback(AuthenticationCallback(applicationContext))

        // The token arrives asynchronously, so this listener can run after onMAMCreate has
        // returned.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("FCM", "Fetching FCM registration token failed", task.exception)
                // A failed fetch is only logged, and nothing is handed to the dispatcher.
                return@OnCompleteListener
            }
            tokenDispatcher.enqueueTokenIfNeeded(task.result)
        })
    }
    // On Android, creating a channel whose id already exists updates its name and description but
    // keeps its importance, so running this on every launch does not reset what the user chose.
    private fun createNotificationChannel() {
        // Create a notification channel
        val channelId = "default_channel_id"
        val channelName = "Default Channel"
        val channelDescription = "This is the default notification channel."
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val channel = NotificationChannel(channelId, channelName, importance)
        channel.description = channelDescription
        notificationManager.createNotificationChannel(channel)
    }
}
