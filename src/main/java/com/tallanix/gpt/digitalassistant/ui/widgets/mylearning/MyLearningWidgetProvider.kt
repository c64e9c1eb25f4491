/*
 * Keeps MyLearning home-screen widgets current by turning widget update broadcasts into
 * WorkManager jobs plus an immediate placeholder UI. updateAppWidget sends an
 * ACTION_APPWIDGET_UPDATE broadcast for one widget id. onReceive handles that broadcast by queuing
 * a one-time MyLearningFetchWidgetWorker fetch and rescheduling the periodic fetch, then draws an
 * unauthorized or refresh state on each widget according to the current session. Both work
 * requests pass the widget ids under the same input-data key. Deleting a widget resets the
 * shared-prefs flag for fetching MyLearning from remote.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.mylearning

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.ui.widgets.SharedPrefsUtil
import com.tallanix.gpt.digitalassistant.ui.widgets.UniqueIdProvider
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MyLearningWidgetProvider : AppWidgetProvider(), KoinComponent {
    companion object {
        const val TAG = "MyLearningWidgetProvider"

        internal fun updateAppWidget(
            context: Context,
            widgetId: Int
        ) {
            // The explicit component targets this provider only, so onReceive below handles the
            // broadcast.
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, MyLearningWidgetProvider::class.java)
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, MyLearningWidgetProvider::class.java))
            // Only the given widgetId is sent, so a single call refreshes that one widget, not
            // every instance.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
            context.applicationContext.sendBroadcast(intent)
        }
    }

    /**
     * The dependencies are resolved lazily through Koin on first use, which happens inside
     * onReceive.
     */
    private val workManager: WorkManager by inject()
    private val sessionRepository: SessionRepository by inject()
    private val uniqueIdProvider: UniqueIdProvider by inject()
    private val learningWidgetUi: MyLearningWidgetUi by inject()
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        super.onReceive(context, intent)
        if (intent.action == AppWidgetManager.ACTION_APPWIDGET_DELETED) {
            SharedPrefsUtil.resetFetchMyLearningFromRemote(context)
        } else if (intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                // A missing or empty id array ends handling before any work is queued or UI is
                // touched.
                val appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) ?: return
                if (appWidgetIds.isEmpty()) {
                    return
                }
                // The fetch jobs are queued before the UI is drawn, so the refresh state is shown
                // while the work is already pending.
                oneTimeFetch(appWidgetIds)
                schedulePeriodicUpdate(appWidgetIds)
                val sessionStatus = sessionRepository.getSession()
                for (appWidgetId in appWidgetIds) {
                    // Both the UnAuthenticated and Uninitialized sessions get the unauthorized
                    // state, and any other session shows the refresh state with an empty message.
                    if (sessionStatus is Session.UnAuthenticated || sessionStatus is Session.Uninitialized) {
                        learningWidgetUi.showUnauthorizedState(appWidgetId)
                    } else {
                        learningWidgetUi.showRefreshState(appWidgetId, "")
                    }

                }
            }
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)

        Log.i(TAG, "onEnabled")
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.i(TAG, "onUpdate")
    }

    private fun schedulePeriodicUpdate(appWidgetIds: IntArray) {
        // The job repeats every 10 minutes and may run in the last 5 minutes of each period. The
        // "MyLearning_WidgetIdArrayKey" key must match the key the worker reads.
        val intervalDurationRequest = PeriodicWorkRequestBuilder<MyLearningFetchWidgetWorker>(
            10L,
            TimeUnit.MINUTES,
            5L,
            TimeUnit.MINUTES
        ).setInputData(
            Data.Builder()
                .putIntArray(
                    "MyLearning_WidgetIdArrayKey",
                    appWidgetIds
                ).build()
        )
            .setConstraints(
                requireConnectionConstraints()

            )
            .build()
        // CANCEL_AND_REENQUEUE replaces any existing periodic job with this name, so the newest id
        // array always wins.
        workManager.enqueueUniquePeriodicWork(
            "MyLearning_FetchWidget",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            intervalDurationRequest
        )
    }

    /**
     * Only the periodic job uses this constraint; the one-time fetch is queued without a network
     * requirement.
     */
    private fun requireConnectionConstraints(): Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    private fun oneTimeFetch(appWidgetIds: IntArray) {
        val workRequest = OneTimeWorkRequestBuilder<MyLearningFetchWidgetWorker>()
            .setInputData(
                Data.Builder()
                    .putIntArray(
                        "MyLearning_WidgetIdArrayKey",
                        appWidgetIds
                    ).build()
            ).build()
        // REPLACE cancels pending work only under the same name, so a fresh name on each call
        // leaves earlier one-time fetches queued.
        val uniqueId = uniqueIdProvider.getId("MyLearning_FetchWidget")
        workManager.enqueueUniqueWork(uniqueId, ExistingWorkPolicy.REPLACE, workRequest)
    }
}
