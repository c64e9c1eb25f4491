/*
 * Loads the details of one approval for a system and entity id from the service, with any thrown
 * Exception returned as a failed Result.
 */
package com.tallanix.gpt.digitalassistant.approvals.domain

import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalDetails
import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService

class GetApprovalDetails(private val service: MyTasksService) :
  suspend (String, String) -> Result<ApprovalDetails> {

  override suspend operator fun invoke(systemId: String, entityId: String): Result<ApprovalDetails> = try {
    Result.success(service.getApprovalDetails(systemId, entityId))
  } catch (ex: Exception) {
    Result.failure(ex)
  }
}
