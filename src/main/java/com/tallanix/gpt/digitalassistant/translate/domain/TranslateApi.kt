/*
 * Retrofit endpoints for translation: language and MIME-type lists, chat history filtered to the
 * Translation strategy, per-chat settings and content, and status polling for asynchronous
 * document translation. Each call is a suspend function whose relative path is resolved against
 * the Retrofit base URL.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.chat.data.AllowedMimeTypesResponse
import com.tallanix.gpt.digitalassistant.chat.data.ChatResponse
import com.tallanix.gpt.digitalassistant.translate.model.DocumentTranslateAsyncProcess
import com.tallanix.gpt.digitalassistant.translate.model.LanguagesResponse
import com.tallanix.gpt.digitalassistant.translate.model.TranslateSettings
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface TranslateApi {
    @GET("system/translate/languages")
    @Headers("Content-Type: application/json")
    suspend fun getLanguages(): LanguagesResponse

    @GET("chats/{chatId}/settings")
    suspend fun getSettings(@Path("chatId") chatId: String): TranslateSettings

    /**
     * The strategy filter is fixed in the path, so this call only ever asks for Translation chats.
     */
    @GET("chats?processing_strategy=Translation")
    @Headers("Content-Type: application/json")
    suspend fun getTranslationHistory(): ChatResponse

    @GET("chats/{chatId}")
    suspend fun getTranslationContent(@Path("chatId") chatId: String): TranslationContentResponse

    @GET("system/translate/mime_types")
    suspend fun getDocumentMimeTypes(): AllowedMimeTypesResponse

    /**
     * Both path parts come from the arguments; a prompt id of 42, for example, ends the path in
     * status/42.
     */
    @GET("asyncprocess/{process_type}/status/{user_prompt_id}")
    suspend fun getDocumentTranslationProgress(
        @Path("process_type") processType: String,
        @Path("user_prompt_id") userPromptId: Long,
    ): DocumentTranslateAsyncProcess
}
