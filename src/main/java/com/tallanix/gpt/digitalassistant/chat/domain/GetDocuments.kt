package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import java.util.Date

class GetDocuments(private val chatRepository: ChatRepository) : suspend (Boolean) -> List<Conversation> {

    /**
     * Same mapping as GetConversations, but over document chats. Failures are logged as warnings
     * and yield a one-item placeholder list.
     */
    override suspend operator fun invoke(useCache: Boolean): List<Conversation> = try {
        chatRepository.getDocumentConversations(useCache).map {
            Conversation(it.chatId, it.settings.title, it.lastAskTimestamp)
        }
    }catch (e: Exception){
        Log.w("GetDocuments", "Exception $e")
        // todo: return better error, i.e. using Result/sealer class to differentiate between failure and an empty conversation list
        listOf(Conversation("", "", Date()))
    }
}
