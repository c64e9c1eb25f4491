/*
 * Downloads one attachment, identified by system, entity and attachment id, and wraps the raw HTTP
 * response in a Result.
 */
package com.tallanix.gpt.digitalassistant.approvals.domain

import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService
import okhttp3.ResponseBody
import retrofit2.Response

class AttachmentDownloader(private val service: MyTasksService) :
  suspend (String, String, String) -> Result<Response<ResponseBody>> {

  override suspend operator fun invoke(systemId: String, entityId: String, attachmentId: String): Result<Response<ResponseBody>> = try {
    // Only thrown exceptions fail; a non-2xx Response is still wrapped as success.
    Result.success(
      service.downloadAttachment(systemId, entityId, attachmentId)
    )
  } catch (ex: Exception) {
    Result.failure(ex)
  }
}
