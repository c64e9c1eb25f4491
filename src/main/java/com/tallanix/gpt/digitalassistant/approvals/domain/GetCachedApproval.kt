/*
 * Looks up one approval by id in memory only, returning null when it isn't there.
 */
package com.tallanix.gpt.digitalassistant.approvals.domain

import com.tallanix.gpt.digitalassistant.session.data.network.Approval

class GetCachedApproval(private val repository: ApprovalsRepository) : (String) -> Approval? {

  override operator fun invoke(approvalId: String): Approval? = repository.getCachedApproval(approvalId)
}
