/*
 * Asks the repository for a chat's settings, with or without its cache, and wraps the outcome in a
 * Result so that any thrown Exception becomes a failure.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings

class GetSettings(private val chatRepository: ChatRepository) {

    suspend operator fun invoke(chatId: String, useCache: Boolean): Result<ChatSettings> {
        return try {
            val result = chatRepository.getSettings(chatId, useCache)
            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
