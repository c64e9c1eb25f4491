/*
 * Retrofit endpoints for listing, viewing and updating approvals and compliance tasks, downloading
 * their attachments and reading settings. Every method sends a JSON content type and the same
 * fixed client-id header; all suspend, so they must run in a coroutine.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface MyTasksService {

    /**
     * The caller supplies the Cache-Control value, so one call can allow or bypass a cached list.
     */
    @Headers("Content-Type: application/json", "gsk-apiqw-client-id: GIGI_MOBILE")
    @GET("approvals")
    suspend fun getApprovals(@Header("Cache-Control") policy: String) : List<Approval>

    @Headers(
        "Content-Type: application/json",
        "gsk-apiqw-client-id: GIGI_MOBILE",
        "Cache-Control: no-cache"
    )
    /**
     * This has the same URL shape as getApprovalDetails; which method is called decides whether
     * the reply is parsed as a list or as one details object.
     */
    @GET("approvals/{system_id}/{parent_id}")
    suspend fun getApprovals(
        @Path(value = "system_id") systemId: String,
        @Path(value = "parent_id") parentId: String
    ): List<Approval>

    @Headers(
        "Content-Type: application/json",
        "gsk-apiqw-client-id: GIGI_MOBILE",
        "Cache-Control: no-cache"
    )
    @GET("approvals/{system_id}/{entity_id}")
    suspend fun getApprovalDetails(
        @Path(value = "system_id") systemId: String,
        @Path(value = "entity_id") entityId: String,
    ): ApprovalDetails

    /**
     * As with getApprovals, the caller picks the cache policy, while the single-item calls fix it
     * to no-cache.
     */
    @Headers("Content-Type: application/json", "gsk-apiqw-client-id: GIGI_MOBILE")
    @GET("compliances")
    suspend fun getCompliances(@Header("Cache-Control") policy: String) : List<Compliance>

    @Headers("Content-Type: application/json", "gsk-apiqw-client-id: GIGI_MOBILE", "Cache-Control: no-cache")
    @GET("compliances/{system_id}/{entity_id}")
    suspend fun getTaskDetails(
        @Path(value = "system_id") systemId: String,
        @Path(value = "entity_id") entityId: String
    ): TaskDetails

    /**
     * The map is sent as the JSON body, and any response body is ignored, so only a failing status
     * shows up, as an HttpException.
     */
    @Headers("Content-Type: application/json", "gsk-apiqw-client-id: GIGI_MOBILE", "Cache-Control: no-cache")
    @PUT("compliances/{system_id}/{entity_id}")
    suspend fun reportTaskStatus(
        @Path(value = "system_id") systemId: String,
        @Path(value = "entity_id") entityId: String,
        @Body body: Map<String, Boolean>
    )

    /**
     * A null parentId leaves out the source_system_parent_id query parameter, and the list reports
     * several statuses in one request.
     */
    @Headers("Content-Type: application/json", "gsk-apiqw-client-id: GIGI_MOBILE", "Cache-Control: no-cache")
    @PUT("approvals/{system_id}")
    suspend fun reportApprovalStatus(
        @Path(value = "system_id") systemId: String,
        @Query(value = "source_system_parent_id") parentId: String? = null,
        @Body body: ArrayList<ApprovalRequestStatus>
    )

    /**
     * Streaming leaves the body unbuffered, so the caller must read and close it, and returning
     * Response gives status and headers without throwing on errors.
     */
    @Headers("Content-Type: application/json", "gsk-apiqw-client-id: GIGI_MOBILE")
    @Streaming
    @GET("approvals/{system_id}/{entity_id}/attachments/{attachment_id}")
    suspend fun downloadAttachment(
        @Path(value = "system_id") systemId: String,
        @Path(value = "entity_id") entityId: String,
        @Path(value = "attachment_id") attachmentId: String
    ): Response<ResponseBody>

    /**
     * The rules from downloadAttachment apply here for compliance attachments.
     */
    @Headers("Content-Type: application/json", "gsk-apiqw-client-id: GIGI_MOBILE")
    @Streaming
    @GET("compliances/{system_id}/{entity_id}/attachments/{attachment_id}")
    suspend fun downloadTaskAttachment(
        @Path(value = "system_id") systemId: String,
        @Path(value = "entity_id") entityId: String,
        @Path(value = "attachment_id") attachmentId: String
    ): Response<ResponseBody>

    @Headers("Content-Type: application/json", "gsk-apiqw-client-id: GIGI_MOBILE")
    @GET("settings")
    suspend fun getSystemConfiguration(): List<SystemInfo>

}
