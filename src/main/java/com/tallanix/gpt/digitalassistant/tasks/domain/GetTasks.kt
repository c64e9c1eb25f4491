/*
 * Loads the task list from the repository and wraps the outcome or any thrown Exception in a
 * Result.
 */
package com.tallanix.gpt.digitalassistant.tasks.domain

import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

class GetTasks(
    private val repository: TasksRepository
) : suspend (Boolean) -> Result<List<Compliance>> {
    override suspend operator fun invoke(invalidate: Boolean): Result<List<Compliance>> = try {
        // The flag is inverted here: invalidate = true passes false to getTasks, and false passes
        // true.
        Result.success(repository.getTasks(!invalidate))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
