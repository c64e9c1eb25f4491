// Stand-in for the Intune MAM SDK's MAMNotificationManagement (the SDK is not served): hands on to
// NotificationManager.
package com.microsoft.intune.mam.client.app

import android.app.Notification
import android.app.NotificationManager

object MAMNotificationManagement {
    @JvmStatic
    fun notify(manager: NotificationManager, id: Int, notification: Notification) = manager.notify(id, notification)
}
