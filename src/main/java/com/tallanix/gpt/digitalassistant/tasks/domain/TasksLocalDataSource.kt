/*
 * Keeps the last fetched task list in memory for lookup by id; both readers return null until
 * setTasks runs.
 */
package com.tallanix.gpt.digitalassistant.tasks.domain

import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

class TasksLocalDataSource {
    private var tasks: MutableList<Compliance>? = null

    fun getTaskById(id: Int): Compliance? {
        return tasks?.find { it.id == id }
    }

    /**
     * Returns a copy, so callers cannot alter the stored list.
     */
    fun getAllTasks() = tasks?.toList()

    fun setTasks(taskList: List<Compliance>) {
        if (tasks == null) {
            tasks = mutableListOf()
            tasks!!.addAll(taskList)
        } else {
            tasks!!.clear()
            tasks!!.addAll(taskList)
        }
    }
}
