/*
 * Fetches one parent's approvals for a system from the repository, groups them by title and
 * returns the groups wrapped in a Result, so callers get failures as values rather than thrown
 * exceptions.
 */
package com.tallanix.gpt.digitalassistant.approvals.domain

import com.tallanix.gpt.digitalassistant.approvals.view.model.ApprovalGroup
import com.tallanix.gpt.digitalassistant.session.data.network.Approval

/**
 * Implements a suspend function type, so callers invoke it directly with systemId first, then
 * parentId.
 */
class GetGroupApprovals(
    private val repository: ApprovalsRepository
) : suspend (String, String) -> Result<List<ApprovalGroup>> {

    override suspend operator fun invoke(systemId: String, parentId: String): Result<List<ApprovalGroup>> {
        return try {
            val approvals: List<Approval> = repository.getGroupApprovals(systemId, parentId)

            // Approvals sharing a title form one group; the group's description comes from its first item
            val grouped = approvals
                .groupBy { it.title }
                .map { (title, items) ->
                    ApprovalGroup(
                        title = title,
                        description = items.firstOrNull()?.description ?: "",
                        members = items
                    )
                }

            // Groups keep the order in which each title first appears; an empty approval list
            // yields an empty success.
            Result.success(grouped)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
