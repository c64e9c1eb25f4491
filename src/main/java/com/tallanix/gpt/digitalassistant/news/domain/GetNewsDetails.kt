/*
 * Use case that is invoked like a suspend function with a news id. It wraps the API's details call
 * in a Result, turning any Exception into a failure.
 */
package com.tallanix.gpt.digitalassistant.news.domain

import com.tallanix.gpt.digitalassistant.chat.data.UtilitiesApi
import com.tallanix.gpt.digitalassistant.news.model.NewsDetails

class GetNewsDetails(private val service: UtilitiesApi) : suspend (String) -> Result<NewsDetails> {
    override suspend operator fun invoke(newsId: String): Result<NewsDetails> {
        return try {
            Result.success(service.getNewsDetails(newsId))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
