/*
 * Keeps the approvals home-screen widget fed with data. When an update broadcast arrives with
 * widget ids, the provider queues an immediate fetch and a repeating fetch through WorkManager.
 * Both fetches run ApprovalsFetchWidgetWorker with the ids stored under the same input key. It
 * then draws each widget as refreshing or signed out, based on the current session.
 * updateAppWidget lets other code start this same path for one widget by sending that broadcast.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.approvals

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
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
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.ui.widgets.SharedPrefsUtil
import com.tallanix.gpt.digitalassistant.ui.widgets.UniqueIdProvider
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ApprovalsWidgetProvider : AppWidgetProvider(), KoinComponent {
    private val workManager: WorkManager by inject()
    private val uniqueIdProvider: UniqueIdProvider by inject()
    private val approvalsWidgetUi: ApprovalsWidgetUi by inject()
    private val sessionRepository: SessionRepository by inject()

    /**
     * super.onReceive runs first, so AppWidgetProvider can dispatch to onDeleted before the extra
     * handling below; on a delete, the per-widget prefs are removed, then the shared flag is
     * reset.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        when {
            intent.action == AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                // This reset runs on every deletion broadcast, regardless of how many widget
                // instances remain.
                SharedPrefsUtil.resetFetchApprovalsFromRemote(context)
            }

            // once updates are subscribed for, invoke the periodic update
            intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) -> {
                intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)?.let { widgetIdArray ->
                    if (widgetIdArray.isEmpty()) return
                    // The one-time fetch is queued before the periodic one so that content can
                    // load without waiting for the first periodic run.
                    oneTimeFetch(widgetIdArray)
                    schedulePeriodicUpdate(widgetIdArray)

                    // The session is read once and the same state is applied to every id in the
                    // array.
                    val session = sessionRepository.getSession()
                    // show refresh state, or unauthorized state when not signed in
                    widgetIdArray.forEach { widgetId ->
                        when (session) {
                            is Session.Uninitialized,
                            is Session.UnAuthenticated -> {
                                // Both Uninitialized and UnAuthenticated show the unauthorized
                                // state; any other session shows the refresh state.
                                approvalsWidgetUi.showUnauthorizedState(widgetId)
                            }

                            else -> approvalsWidgetUi.showRefreshState(widgetId)
                        }
                    }
                }
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Log.i("MyLearningWidgetProvider", "onEnabled")
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { id ->
            SharedPrefsUtil.deleteWidgetSystemIdPref(context, id)
        }
    }

    /**
     * The 10-minute interval with a 5-minute flex lets each run land in the last five minutes of
     * its interval. Because the name is unique and the policy is UPDATE, each call replaces the
     * existing schedule's input. For example, a broadcast with ids [3, 7] followed by one with [7]
     * leaves the periodic job fetching only [7].
     */
    private fun schedulePeriodicUpdate(appWidgetIds: IntArray) {
        val fetchWidgetRequestBuilder = PeriodicWorkRequestBuilder<ApprovalsFetchWidgetWorker>(
            repeatInterval = 10,
            repeatIntervalTimeUnit = TimeUnit.MINUTES,
            flexTimeInterval = 5,
            flexTimeIntervalUnit = TimeUnit.MINUTES
        )
        fetchWidgetRequestBuilder.setInputData(
            Data.Builder().putIntArray("Approvals_WidgetIdArrayKey", appWidgetIds).build()
        )
        fetchWidgetRequestBuilder.setConstraints(requireConnectionConstraints())
        val widgetWorkRequest = fetchWidgetRequestBuilder.build()
        workManager.enqueueUniquePeriodicWork(
            "Approvals_FetchWidget", ExistingPeriodicWorkPolicy.UPDATE, widgetWorkRequest
        )
    }

    private fun requireConnectionConstraints(): Constraints {
        return Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }

    /**
     * One time fetch for the given widgets
     */
    private fun oneTimeFetch(array: IntArray) {
        // The work name comes from uniqueIdProvider, and REPLACE cancels any pending request under
        // that name before this one is queued.
        val approvalsWidgetInitialRequestBuilder = OneTimeWorkRequestBuilder<ApprovalsFetchWidgetWorker>()
        approvalsWidgetInitialRequestBuilder.setInputData(
            Data.Builder().apply {
                putIntArray(
                    "Approvals_WidgetIdArrayKey",
                    array
                )
            }.build()
        )
        val request = approvalsWidgetInitialRequestBuilder.build()
        workManager.enqueueUniqueWork(
            uniqueIdProvider.getId("Approvals_FetchWidget"),
            ExistingWorkPolicy.REPLACE, request
        )
    }

    companion object {
        const val TAG = "ApprovalsWidgetProvider"

        val SystemIds = listOf(
            SystemId.All,
            SystemId.MY_HOSTING,
            SystemId.SERVICE_NOW,
            SystemId.SERVICE_NOW_CHANGES,
            SystemId.SAIL_POINT,
            SystemId.SAIL_POINT_CERT,
            SystemId.SHAREPOINT,
            SystemId.GRP,
            SystemId.WORKDAY_LEAVE_REQUESTS,
            SystemId.FIELDGLASS_TIMESHEET,
            SystemId.TNE,
            SystemId.FIELDGLASS_COMPLEMENTARY_WORKER,
            SystemId.SAP_GRC_ACCESS_REQUEST,
        )

        internal fun updateAppWidget(context: Context, widgetId: Int) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Naming the provider class makes this an explicit broadcast to this receiver. The
            // single-id extra then satisfies the EXTRA_APPWIDGET_IDS check in onReceive, which
            // fetches, reschedules and redraws for that one widget.
            val updateIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, ApprovalsWidgetProvider::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
            }

            // Sending through the application context keeps the broadcast independent of the
            // caller's context.
            context.applicationContext.sendBroadcast(updateIntent)
        }
    }
}
