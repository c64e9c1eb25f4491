/*
 * Loads approvals through the repository, refreshing its in-memory copy, and returns errors as a
 * failed Result.
 */
package com.tallanix.gpt.digitalassistant.approvals.domain

import com.tallanix.gpt.digitalassistant.session.data.network.Approval

class GetApprovals(private val approvalsRepository: ApprovalsRepository) :
  suspend (Boolean) -> Result<List<Approval>> {

  override suspend operator fun invoke(invalidate: Boolean): Result<List<Approval>> = try {
    // invalidate is negated, so true bypasses the 120-second cache allowance.
    Result.success(approvalsRepository.getApprovals(!invalidate))
  } catch (ex: Exception) {
    Result.failure(ex)
  }
}
