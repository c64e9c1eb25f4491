/*
 * Declares Retrofit calls that read and write a user preference entry, chosen by a key in the URL
 * path.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface UserPreferencesApi{
    @GET("user/preferences/{key}")
  suspend  fun getUserPreferences(@Path("key") key:String): Response<GetUserPreferencesResponse>

    /**
     * With no Response wrapper, a non-2xx reply is thrown as an exception instead of being
     * returned.
     */
    @POST("user/preferences/{key}")
   suspend fun postUserPreferences(
        @Path("key")key: String,
        @Body postUserPreferenceRequest: PostUserPreferenceRequest)

    companion object {
        const val CLIENT_ID_HEADER = "x-app-identifier"
        const val CLIENT_TOKEN = "gsk-apiqw-access-token"
        const val CLIENT_ID_VALUE = "YOUR_APP_ID"
    }
}
