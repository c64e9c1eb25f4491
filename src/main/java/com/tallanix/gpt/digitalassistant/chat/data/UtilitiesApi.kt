/*
 * Declares Retrofit suspend endpoints for auxiliary services such as examples, feedback, glossary,
 * export, quotas, news and push subscription, so callers run them inside coroutines.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import com.tallanix.gpt.digitalassistant.feedback.Topic
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.news.model.NewsDetails
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface UtilitiesApi {
    /**
     * Obtiene la lista de opciones de prompts
     */
    @GET("examples")
    suspend fun getExamples(): List<ChatExample>

    /**
     * Obtiene la lista de opciones de topics
     */
    @GET("topics")
    suspend fun getTopics(): List<Topic>

    /**
     * Agrega un feedback
     */
    @POST("feedbacks")
    suspend fun addFeedback(@Body feedback: Feedback)

    @GET("glossary/info")
    suspend fun getTranslateGlossary(): GlossaryResponse

    /**
     * Returns the raw Response, so an error status does not throw and the caller checks it before
     * reading the file bytes; an endpoint of "abc" posts to export/abc.
     */
    @POST("export/{endpoint}")
    suspend fun exportFile(
        @Path("endpoint") endpoint: String, @Body body: ExportDocumentRequestBody
    ): Response<ResponseBody>

    @GET("quota")
    suspend fun getQuotas(): ChatQuotas

    @GET("news")
    suspend fun getNews():  List<News>

    /**
     * Each newsId is placed in the path, giving one request per item.
     */
    @GET("news/{news_id}")
    suspend fun getNewsDetails(
        @Path("news_id") newsId: String
    ): NewsDetails

    /**
     * The token goes in the body; there is no return value, so failures surface only as
     * exceptions.
     */
    @POST("notification/subscribe")
    suspend fun subscribe(@Body token: FCMToken)
}
