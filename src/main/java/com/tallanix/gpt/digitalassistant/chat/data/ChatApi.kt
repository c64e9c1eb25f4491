/*
 * Declares the Retrofit endpoints for chats. They list all chats or only document-analysis ones,
 * read a chat's history and settings, and post settings and feedback. They also upload and delete
 * user documents, with translate variants, delete chats, and read allowed MIME types and snippet
 * source details. Every call is a suspend function, so it must run inside a coroutine.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface ChatApi {

    companion object {
        const val CHAT_CLIENT_ID_VALUE = "YOUR_APP_IDENTIFIER"
        const val CHAT_CLIENT_ID_HEADER = "x-app-identifier"
        const val CHAT_CLIENT_TOKEN = "gsk-apiqw-access-token"
    }

    @Headers("Content-Type: application/json")
    @GET("chats")
    suspend fun getConversations(): ChatResponse

    /**
     * This is the same chats endpoint, narrowed by a processing_strategy query written into the
     * path.
     */
    @Headers("Content-Type: application/json")
    @GET("chats?processing_strategy=DocAnalysis")
    suspend fun getDocumentChats(): ChatResponse

    @GET("chats/{chatId}")
    suspend fun getHistory(@Path("chatId") chatId: String): ChatHistoryResponse

    /**
     * The result is nullable, so callers must handle a reply with no settings object.
     */
    @GET("chats/{chatId}/settings")
    suspend fun getSettings(@Path("chatId") chatId: String): ChatSettings?

    @POST("chats/{chatId}/settings")
    suspend fun setSettings(@Path("chatId") chatId: String, @Body settings: ChatSettings?)

    @POST("chats/{chatId}/feedback")
    suspend fun sendFeedback(@Path("chatId") chatId: String, @Body feedback: ChatFeedbackBody)


    /**
     * Each file is its own part, and chat_id is an optional text part that Retrofit leaves out
     * when chatId is null.
     */
    @Multipart
    @POST("user/docs")
    suspend fun uploadDoc(@Part files: List<MultipartBody.Part>, @Part("chat_id") chatId: RequestBody?)

    @DELETE("chats/{chatId}")
    suspend fun deleteConversation(@Path("chatId") chatId: String)

    @DELETE("user/docs/{documentName}")
    suspend fun deleteDocument(@Path("documentName") documentName: String?)

    @GET("system/docs/mime_types")
    suspend fun getDocumentMimeTypes(): AllowedMimeTypesResponse?

    @GET("system/snippet_source_details")
    suspend fun getSnippetSources(): SnippetSourcesResponse?

    // Translate-specific endpoints
    @Multipart
    @POST("user/translate/docs")
    suspend fun uploadTranslateDoc(@Part files: List<MultipartBody.Part>, @Part("chat_id") chatId: RequestBody?)

    /**
     * This works like deleteDocument but under the translate docs path.
     */
    @DELETE("user/translate/docs/{documentName}")
    suspend fun deleteTranslateDocument(@Path("documentName") documentName: String?)

}
