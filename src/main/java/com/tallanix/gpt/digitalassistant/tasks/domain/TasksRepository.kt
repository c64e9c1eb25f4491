/*
 * Loads the task list from the service and saves it in the local data source, so getCachedTask
 * answers only from the latest successful fetch.
 */
package com.tallanix.gpt.digitalassistant.tasks.domain

import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService

class TasksRepository (
    private val localDataSource: TasksLocalDataSource,
    private val myTasksService: MyTasksService
) {
    companion object{
        const val NO_CACHE_POLICY = "no-cache"
        const val MAX_AGE_120 = "public, max-age=120"

        const val TAG = "ApprovalsRepository"
    }

    /**
     * useCache only picks the policy string that is passed on; the local store is written but
     * never read here.
     */
    suspend fun getTasks(useCache:Boolean = true):List<Compliance> {
        return if (useCache)
            fetchTasksFromNetwork(MAX_AGE_120)
        else
            fetchTasksFromNetwork(NO_CACHE_POLICY)
    }

    fun getCachedTask(id:Int): Compliance? {
        return localDataSource.getTaskById(id)
    }

    private suspend fun fetchTasksFromNetwork(cachePolicy: String):List<Compliance> {
        val taskList = myTasksService.getCompliances(cachePolicy)
        // If getCompliances throws, this step is skipped and the previous list stays.
        localDataSource.setTasks(taskList)
        return taskList
    }
}
