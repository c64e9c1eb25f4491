/*
 * Refreshes task widgets in the background. It reads the target widget ids from the input data and
 * checks the session. When signed in, it stores the system configuration, fetches the profile and
 * marks each widget as refreshing. It then loads tasks either from the remote source, grouping and
 * caching them per system, or from the shared-prefs cache. Each widget ends up showing the data or
 * an error state.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.task

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.domain.FetchProfile
import com.tallanix.gpt.digitalassistant.tasks.domain.GetTasks
import com.tallanix.gpt.digitalassistant.ui.widgets.SharedPrefsUtil
import com.tallanix.gpt.digitalassistant.ui.widgets.domain.GetSystemInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TaskFetchWidgetWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val getTasks by inject<GetTasks>()
    private val taskWidgetUi by inject<TaskWidgetUi>()
    private val fetchProfile by inject<FetchProfile>()
    private val systemInfo by inject<GetSystemInfo>()
    private val sessionRepository by inject<SessionRepository>()

    override suspend fun doWork(): Result {
        val appWidgetIds = getWidgetIds()
        // System info is requested before the session check, so the call runs even when the worker
        // then stops as unauthorized.
        val systemInfoResult = systemInfo()
        val session = sessionRepository.getSession()
        // Only these two session states stop the work; any other state goes on to fetch tasks.
        if (session is Session.UnAuthenticated || session is Session.Uninitialized) {
            appWidgetIds.forEach { taskWidgetUi.showUnauthorizedState(it) }
            return Result.failure()
        }
        // If system info fails, the saved configuration is kept as it was.
        systemInfoResult.onSuccess { SharedPrefsUtil.saveConfiguration(context = context, config = it) }
        val profile = fetchProfile()
        // The refresh state is drawn before the task load, so widgets show progress while it runs.
        appWidgetIds.forEach { taskWidgetUi.showRefreshState(it, profile.mudId) }
        val taskResult = fetchTasks(context)
        return taskResult.fold(onSuccess = { data ->
            appWidgetIds.forEach { taskWidgetUi.showData(it, data, profile.mudId) }
            Result.success()
        }, onFailure = {
            appWidgetIds.forEach { taskWidgetUi.showErrorState(it) }
            Result.failure()
        })
    }

    private fun getWidgetIds(): IntArray {
        val appWidgetIds = inputData.getIntArray(WIDGET_ID_ARRAY_KEY)
        // Every widget in the input is drawn. With no ids in the input, widget id 0 is used.
        return appWidgetIds?.takeIf { it.isNotEmpty() } ?: intArrayOf(0)
    }

    private suspend fun fetchTasks(context: Context): kotlin.Result<Map<SystemId, TaskWidgetData>> {
        // The shared-prefs flag decides the source. Only the remote path rewrites the cache.
        if (SharedPrefsUtil.shouldFetchTasksFromRemote(context)) {
            // A remote failure returns at once and leaves the cached tasks unchanged.
            val fetchTaskFromRemote = getTasks(false).getOrElse { return kotlin.Result.failure(it) }
            // Tasks with no system id are dropped, and so are the two learning systems, which
            // makes the later !! non-null assertions hold. Sorting first gives the map its key
            // order, because groupBy keeps first-seen order.
            val systemWiseClusterTasks = fetchTaskFromRemote.filter {
                it.systemId != null &&
                it.systemId != SystemId.MY_LEARNING && it.systemId != SystemId.MY_LEARNING_RO
            }.sortedBy { it.systemId!! }.groupBy {
                it.systemId!!
            }.mapValues {
                // count is the whole group size, not the count beyond those shown.
                // Example: 5 tasks give 2 listed and count 5.
                TaskWidgetData(
                    items = it.value.take(2),
                    count = it.value.size
                )
            }
            // The grouped result is cached so that a later run can skip the remote fetch.
            SharedPrefsUtil.saveTasks(context, systemWiseClusterTasks)
            return kotlin.Result.success(systemWiseClusterTasks)
        } else {
            val taskWidgetData = SharedPrefsUtil.getTasks(context)
            // An empty cache becomes a failure, which sends every widget to its error state.
            return taskWidgetData?.let { kotlin.Result.success(it) }
                ?: kotlin.Result.failure(Exception("This should never occur !!!"))
        }
    }

    companion object {
        const val WORK_NAME = "Task_FetchWidget"
        const val WIDGET_ID_ARRAY_KEY = "Task_WidgetIdArrayKey"
    }
}
