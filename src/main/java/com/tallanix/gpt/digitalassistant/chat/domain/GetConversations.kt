package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import java.util.Date

class GetConversations(private val chatRepository: ChatRepository) : suspend (Boolean) -> List<Conversation> {

    /**
     * Keeps only the chat id, title and last ask time. Failures never reach the caller; they yield
     * a one-item placeholder list instead.
     */
    override suspend operator fun invoke(useCache: Boolean): List<Conversation> = try {
        chatRepository.getConversations(useCache).map {
            Conversation(it.chatId, it.settings.title, it.lastAskTimestamp)
        }
    } catch (e: Exception) {
        Log.e("GetConversations", "Exception $e")
        // todo: return better error, i.e. using Result/sealer class to differentiate between failure and an empty conversation list
        listOf(Conversation("", "", Date()))
    }
}
