// Stand-in for the Intune MAM SDK's MAMPendingIntent (the SDK is not served): hands on to PendingIntent.
package com.microsoft.intune.mam.client.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object MAMPendingIntent {
    @JvmStatic
    fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent, flags)
}
