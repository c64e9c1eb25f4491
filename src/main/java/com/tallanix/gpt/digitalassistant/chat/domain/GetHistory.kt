/*
 * Loads the stored messages of one chat through the API mediator and rebuilds each history entry
 * as a received answer. It copies the question, answer, settings, citations, timestamp, prompt id,
 * feedback and error message id across.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage

class GetHistory(private val chatApi: ChatApiMediator) : suspend (String) -> List<ChatMessage> {

    override suspend operator fun invoke(id: String): List<ChatMessage> = try {
        // Any exception from the fetch or the mapping lands in the catch below, so one bad entry
        // discards the whole history.
        chatApi.getHistory(id).data.map {
            ChatMessage.ReceivedAnswer(
                it.question,
                it.answer,
                it.settings,
                it.citations,
                it.askTimestamp,
                it.userPromptId,
                it.feedback,
                it.instructionalErrorMessageId
            )
        }
    }catch (e:Exception){
        Log.w("GetConversations", "Exception $e")
        // todo: return better error, i.e. using Result/sealer class to differentiate between failure and an empty conversation list
        listOf()
    }
}
