/*
 * Downloads one attachment, addressed by system, entity and attachment ids, and returns the raw
 * Retrofit Response inside a Result.
 */
package com.tallanix.gpt.digitalassistant.tasks.domain

import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService
import okhttp3.ResponseBody
import retrofit2.Response

class TaskAttachmentDownloader(
    private val service: MyTasksService
) : suspend (String, String, String) -> Result<Response<ResponseBody>> {
    override suspend operator fun invoke(systemId: String, entityId: String, attachmentId: String): Result<Response<ResponseBody>> =
        try {
            // The Response is passed through unchanged, so a non-2xx status still counts as
            // success; callers must check it and close the body.
            Result.success(service.downloadTaskAttachment(systemId, entityId, attachmentId))
        } catch (e: Exception) {
            Result.failure(e)
        }
}
