/*
 * Fetches one task's details from the network service, taking a system id and an entity id.
 */
package com.tallanix.gpt.digitalassistant.tasks.domain

import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService
import com.tallanix.gpt.digitalassistant.session.data.network.TaskDetails

class GetTaskDetails(
    private val service: MyTasksService
) : suspend (String, String) -> Result<TaskDetails> {
    override suspend operator fun invoke(systemId: String, entityId: String): Result<TaskDetails> = try {
        Result.success(service.getTaskDetails(systemId, entityId))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
