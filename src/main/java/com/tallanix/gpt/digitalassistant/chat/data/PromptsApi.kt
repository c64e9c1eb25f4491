/*
 * Retrofit endpoints fetch the prompt list and post a like or dislike for one prompt id. All are
 * suspend functions, so they must be called from a coroutine.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PromptsApi {

    @GET("prompts")
    suspend fun getPrompts(): GetPromptsResponse

    @POST("prompts/{promptId}/like")
    suspend fun likePrompt(@Path("promptId") promptId: String)

    @POST("prompts/{promptId}/dislike")
    suspend fun dislikePrompt(@Path("promptId") promptId: String)
}
