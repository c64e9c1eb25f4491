/*
 * Widget UI helpers: RemoteViews built for this app's package, and a PendingIntent that opens
 * MainActivity, optionally on a named tab.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.tallanix.gpt.digitalassistant.MainActivity
import com.microsoft.intune.mam.client.app.MAMPendingIntent

fun getRemoteView(context: Context, layoutId: Int) =
    RemoteViews(context.packageName, layoutId)

fun openMainActivityIntent(
    context: Context,
    initialTab: String,
    hasExtra: Boolean = true
): PendingIntent {
    // Each tab name gets its own request code, so intents for different tabs stay separate, and
    // FLAG_UPDATE_CURRENT refreshes extras only within the same tab.
    val requestCode = initialTab.hashCode()
    val intent = Intent(context, MainActivity::class.java).apply {
        if (hasExtra) putExtra("initial_tab", initialTab)
    }
    return MAMPendingIntent.getActivity(
        context, requestCode, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )
}
