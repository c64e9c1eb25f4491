/*
 * Fetches chat quotas, optionally from cache, and wraps any thrown exception as a failed Result so
 * callers handle errors without try/catch.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.ChatQuotas

class GetQuotas(private val chatRepository: ChatRepository) : suspend (Boolean) -> Result<ChatQuotas> {

    override suspend operator fun invoke(useCache: Boolean): Result<ChatQuotas> {
        return try {
            Result.success(chatRepository.getChatQuota(useCache))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
