/*
 * Use case that is invoked like a suspend function with a useCache flag. It returns the
 * repository's news list as a Result, so an Exception becomes a failure instead of being thrown.
 */
package com.tallanix.gpt.digitalassistant.news.domain

import com.tallanix.gpt.digitalassistant.chat.domain.ChatRepository
import com.tallanix.gpt.digitalassistant.news.model.News

class GetNews(private val repository: ChatRepository) : suspend (Boolean) -> Result<List<News>> {
    override suspend operator fun invoke(useCache: Boolean): Result<List<News>> {
        return try {
            val result = repository.getNews(useCache)
            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
