/*
 * Holds the fixed id, name, description and default importance for a single notification channel's
 * settings.
 */
package com.tallanix.gpt.digitalassistant.notifications

import android.app.NotificationManager

object DefaultNotificationChannel {
    const val CHANNEL_ID = "default_channel_id"
    const val CHANNEL_NAME = "Default Channel"
    const val DESCRIPTION = "This is the default notification channel."
    const val IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT
}
