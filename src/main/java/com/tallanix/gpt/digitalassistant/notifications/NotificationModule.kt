/*
 * Registers with Koin a single TokenDispatcher built on the container's WorkManager and a single
 * system NotificationManager taken from the Android context.
 */
package com.tallanix.gpt.digitalassistant.notifications

import android.app.NotificationManager
import androidx.work.WorkManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val notificationModule = module {
    single {
        TokenDispatcher(get<WorkManager>())
    }

    single<NotificationManager> {
        androidContext().getSystemService(NotificationManager::class.java)!!
    }
}
