/*
 * Exposes the repository's cached-task lookup as a function from approval id to a nullable
 * Compliance.
 */
package com.tallanix.gpt.digitalassistant.tasks.domain

import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

class GetCachedTask(private val repository: TasksRepository) : (Int) -> Compliance? {
    override operator fun invoke(approvalId: Int) = repository.getCachedTask(approvalId)
}
