/*
 * Refreshes the learning home-screen widgets as a background coroutine job. It reads the target
 * widget ids and checks the session; an unauthenticated or uninitialized session draws the
 * unauthorized view and ends the run before the profile or tasks are fetched. Otherwise it saves
 * any system configuration it got, fetches the profile, and marks every widget as refreshing. It
 * then loads learning data either from the prefs cache or from the remote task list, drawing data
 * or error on every widget. Fresh remote data is written back to the cache.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.mylearning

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

class MyLearningFetchWidgetWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams),
    KoinComponent {

    /**
     * Koin resolves these lazily on first use, from its global container rather than through the
     * worker's constructor.
     */
    private val getTasks: GetTasks by inject()
    private val learningWidgetUi: MyLearningWidgetUi by inject()
    private val fetchProfile: FetchProfile by inject()
    private val systemInfo: GetSystemInfo by inject()
    private val sessionRepository: SessionRepository by inject()

    override suspend fun doWork(): Result {
        val widgetIds = getWidgetIds()
        val systems = systemInfo()
        val session = sessionRepository.getSession()

        // Both non-authenticated states get the same unauthorized view and a failed result; any
        // other session continues.
        if (session is Session.UnAuthenticated || session is Session.Uninitialized) {
            widgetIds.forEach { learningWidgetUi.showUnauthorizedState(it) }
            return Result.failure()
        }
        // If fetching system info failed, the saved configuration is kept as it was.
        systems.onSuccess { SharedPrefsUtil.saveConfiguration(context, it) }

        val profile = fetchProfile()
        // The refresh state is drawn before the fetch, so widgets show loading while
        // fetchLearnings runs.
        widgetIds.forEach { learningWidgetUi.showRefreshState(it, profile.mudId) }
        val lists = fetchLearnings(context, profile.mudId)
        return lists.fold(
            onSuccess = { data ->
                widgetIds.forEach { learningWidgetUi.showData(it, data, profile.mudId) }
                Result.success()
            },
            onFailure = {
                widgetIds.forEach { learningWidgetUi.showErrorState(it) }
                Result.failure()
            }
        )
    }

    private fun getWidgetIds(): IntArray {
        val ids = inputData.getIntArray(WIDGET_ID_ARRAY_KEY)
        // Every widget in the input is drawn. Falls back to widget id 0 when the input array is
        // missing or empty.
        return ids?.takeIf { it.isNotEmpty() } ?: intArrayOf(0)
    }

    private suspend fun fetchLearnings(
        context: Context,
        currentUserId: String
    ): kotlin.Result<Map<SystemId, MyLearningWidgetData>> {
        // When the prefs say a remote fetch is not due, only the cached map is returned; a missing
        // cache becomes a failure.
        if (SharedPrefsUtil.shouldFetchMyLearningFromRemote(context).not()) {
            // Serve the cached learnings instead of hitting the remote
            val data = SharedPrefsUtil.getMyLearnings(context)
            return if (data != null) kotlin.Result.success(data)
            else kotlin.Result.failure(Exception("This should never occur !!!"))
        } else {
            val tasks =
                getTasks(false)
            tasks.onFailure { return kotlin.Result.failure(it) }
            val myLearningTasks = tasks.getOrThrow()
                .filter {
                    // Only the two learning systems are kept. Sorting before grouping keeps each
                    // group in due-date order, so take(2) later picks the earliest items.
                    it.systemId != null && (it.systemId == SystemId.MY_LEARNING || it.systemId == SystemId.MY_LEARNING_RO)
                }.sortedBy { it.dueDate }
            // The `!!` cannot fail because the filter above removed null system ids.
            val listMap = myLearningTasks.groupBy { it.systemId!! }
            val data =
                linkedMapOf<SystemId, MyLearningWidgetData>()
            listMap.forEach { (key, value) ->
                if (key != SystemId.MY_LEARNING) {
                    // Items whose metadata type is neither REQUIRED nor OPTIONAL, or that have no
                    // metadata, are counted in neither list.
                    val required = value.filter { it.metadata?.get("type") == "REQUIRED" }
                    val optional = value.filter { it.metadata?.get("type") == "OPTIONAL" }

                    // For example, 5 required tasks with 3 whose mudid matches the user give 3
                    // completed and 2 remaining.
                    val requiredCompleted = required.count { it.mudid == currentUserId }
                    val requiredRemaining = required.size - requiredCompleted

                    val optionalCompleted = optional.count { it.mudid == currentUserId }
                    val optionalRemaining = optional.size - optionalCompleted
                    data[key] = MyLearningWidgetData(
                        required.take(2) + optional.take(2),
                        0,
                        0,
                        requiredCompleted,
                        requiredRemaining,
                        optionalCompleted,
                        optionalRemaining
                    )
                } else {
                    // Every task in the group counts here, whatever its metadata type.
                    val completedCount = value.count { it.mudid == currentUserId }
                    val remainingCount = value.size - completedCount
                    data[key] =
                        MyLearningWidgetData(
                            value.take(2),
                            completedCount,
                            remainingCount
                        )
                }
            }


            // Saved before returning so a later run can take the cache path.
            SharedPrefsUtil.saveMyLearnings(context, data)


            return kotlin.Result.success(data)

        }
    }


    companion object {
        const val WORK_NAME = "MyLearning_FetchWidget";
        /**
         * getWidgetIds reads the widget id array from the work input under this key.
         */
        const val WIDGET_ID_ARRAY_KEY = "MyLearning_WidgetIdArrayKey"
    }
}
