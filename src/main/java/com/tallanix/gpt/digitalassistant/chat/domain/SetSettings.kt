/*
 * Saves settings for one chat through ChatRepository and reports the outcome as a Result instead
 * of throwing.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings

class SetSettings(
    private val chatRepository: ChatRepository,
) : suspend (String, ChatSettings) -> Result<ChatSettings> {
    /**
     * Saves [chatSettings] for specified [chatId].
     */
    override suspend operator fun invoke(chatId: String, chatSettings: ChatSettings): Result<ChatSettings> = try {
        // The success value is whatever the repository returns, not necessarily the settings
        // passed in.
        Result.success(
            chatRepository.setSettings(
                chatId,
                chatSettings
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    }
}
