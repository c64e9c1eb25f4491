/*
 * Retrofit calls for the current profile and its group memberships, where callers pass the whole
 * Authorization header value.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface ProfileService {

    @GET("me")
    suspend fun getProfile(@Header("Authorization") authorization: String): ProfileResponse

    @Headers("ConsistencyLevel: eventual")
    @GET("me/memberOf")
    suspend fun memberGroups(
        @Header("Authorization") authorization: String,
        @Query("\$count", encoded = true) count: Boolean = true,
        @Query("\$select", encoded = true) select: String = "id,displayName",
        @Query("\$filter", encoded = true) filter: String
    ): GroupsResponse
}
