/*
 * Reports approval status updates to the service as a suspend function value, turning any thrown
 * Exception into a failed Result.
 */
package com.tallanix.gpt.digitalassistant.approvals.domain

import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalRequestStatus
import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService

class ApprovalStatusReporter(private val service: MyTasksService) :
  suspend (String, String?, ArrayList<ApprovalRequestStatus>) -> Result<Unit> {

  override suspend operator fun invoke(
    systemId: String,
    parentId: String?,
    status: ArrayList<ApprovalRequestStatus>
  ): Result<Unit> = try {
    // parentId may be null and is passed through unchanged; success carries Unit.
    Result.success(service.reportApprovalStatus(systemId, parentId, status))
  } catch (ex: Exception) {
    Result.failure(ex)
  }
}
