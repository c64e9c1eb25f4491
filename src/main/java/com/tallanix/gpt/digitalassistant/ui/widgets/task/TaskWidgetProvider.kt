/*
 * Receives the task widget's broadcasts and turns update requests into background fetch work. An
 * update broadcast that carries widget ids enqueues a one-time fetch and a periodic fetch that
 * needs a network connection, both through WorkManager and both given the id array. It then paints
 * each widget as unauthorized or refreshing, based on the current session. Deleting a widget
 * clears the stored fetch flag. updateAppWidget sends such a broadcast for one widget, and
 * systemIds fixes the order of the choices that the configure screen stores by index.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.task

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.ui.widgets.SharedPrefsUtil
import com.tallanix.gpt.digitalassistant.ui.widgets.UniqueIdProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class TaskWidgetProvider : AppWidgetProvider(), KoinComponent {

    private val workManager: WorkManager by inject()

    private val sessionRepository : SessionRepository by inject()

    private val uniqueIdProvider: UniqueIdProvider by inject()

    private val taskWidgetUi: TaskWidgetUi by inject()

    /**
     * Catch intent with extras to handle widget self update
     */
    override fun onReceive(context: Context, intent: Intent) {
        // super dispatches the broadcast to onUpdate, onEnabled and the other callbacks before the
        // handling below.
        super.onReceive(context, intent)
        when {
            // When widget is deleted by the user, reset the corresponding preference
            intent.action == AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                SharedPrefsUtil.resetFetchMyTasksFromRemote(context)
            }

            // When widget is needed to be updated
            intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) -> {
                val idArray = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                // A null or empty array does nothing, so no work is scheduled and no widget is
                // redrawn.
                if (idArray?.isNotEmpty() == true) {
                    oneTimeFetch(idArray)
                    schedulePeriodicUpdate(idArray)
                    // The session is read once and applied to every id in the array. Uninitialized
                    // is treated the same as UnAuthenticated.
                    val session = sessionRepository.getSession()
                    for (appWidgetId in idArray) {
                        if(session is Session.UnAuthenticated || session is Session.Uninitialized) {
                            taskWidgetUi.showUnauthorizedState(appWidgetId)
                        } else {
                            taskWidgetUi.showRefreshState(appWidgetId,"")
                        }
                    }
                }
            }
        }
    }

    /**
     * Triggered first time widget is placed on launcher
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Log.i(TAG, "onEnabled")
    }

    /**
     * Called when widget is updated
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.i(TAG, "onUpdate")
    }


    /**
     * The fixed unique name with UPDATE keeps a single periodic job and replaces its spec, input
     * ids included, on each call. It runs every 10 minutes with a 5-minute flex window, so
     * WorkManager may run it within the last 5 minutes of each period, and only while connected.
     */
    private fun schedulePeriodicUpdate(appWidgetIds: IntArray) {
        val updateWidgetWorkRequest = PeriodicWorkRequestBuilder<TaskFetchWidgetWorker>(10, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
            .setInputData(workDataOf(
                "Task_WidgetIdArrayKey" to appWidgetIds
            ))
            .setConstraints(requireConnectionConstraints())
            .build()
        workManager.enqueueUniquePeriodicWork(
            "Task_FetchWidget",
            ExistingPeriodicWorkPolicy.UPDATE,
            updateWidgetWorkRequest)
    }

    private fun requireConnectionConstraints() = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /**
     * Unlike the periodic job, this has no network constraint. REPLACE cancels a pending run under
     * the same unique name, which comes from uniqueIdProvider.
     */
    private fun oneTimeFetch(appWidgetIds: IntArray) {
        val updateWidgetWorkRequest = OneTimeWorkRequestBuilder<TaskFetchWidgetWorker>()
            .setInputData(workDataOf(
                "Task_WidgetIdArrayKey" to appWidgetIds
            ))
            .build()
        workManager.enqueueUniqueWork(
            uniqueIdProvider.getId("Task_FetchWidget"),
            ExistingWorkPolicy.REPLACE,
            updateWidgetWorkRequest)
    }

    companion object {

        /**
         * The list order defines the index that the configure screen stores per widget, so
         * reordering or inserting entries changes what saved indices mean.
         */
        val systemIds = listOf(SystemId.All,SystemId.SCHEDULED_CHANGE_REQUESTS, SystemId.SAIL_POINT_CERT_DECISION, SystemId.WORKDAY_LEAVE_TASKS)

        internal fun updateAppWidget(
            context: Context, appWidgetId: Int
        ) {
            val componentName = ComponentName(context, TaskWidgetProvider::class.java)
            val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName)
            // Sends an explicit update broadcast to this provider for just the given widget, which
            // onReceive turns into fetch work and a refresh or unauthorized state.
            val updateIntent= Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, TaskWidgetProvider::class.java)
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
            context.applicationContext.sendBroadcast(updateIntent)
        }

        const val TAG = "MyLearningWidgetProvider"
    }
}
