/*
 * Reports one task's approval decision through the service with the body {"approve": approved},
 * and returns a Result instead of throwing.
 */
package com.tallanix.gpt.digitalassistant.tasks.domain

import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService

class TaskStatusReporter (private val service: MyTasksService) : suspend (String, String, Boolean) -> Result<Unit> {
    override suspend operator fun invoke(systemId: String, entityid: String, approved: Boolean): Result<Unit> {
        return try {
            service.reportTaskStatus(systemId, entityid, mapOf("approve" to approved))
            Result.success(Unit)

        } catch (e: Exception) {
            // Failures are returned, not thrown, to the caller.
            Result.failure(e)
        }
    }
}
