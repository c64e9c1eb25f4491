/*
 * Turns a stream of chat responses into UI state: each emission rebuilds the chat list as the
 * earlier messages plus one trailing assistant message. That message is partial while streaming
 * and final once a full answer arrives. collectLatest stops handling an older emission when a
 * newer one comes. The full answer cancels the job of the given scope, which ends the streaming.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.chat.data.StreamedChatResponse
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.job

internal suspend fun ConversationViewModel.collectChatStream(
    scope: CoroutineScope,
    result: Flow<StreamedChatResponse>,
    initial: List<ChatMessage>,
    message: String,
    askTimestamp: Date,
) {
    result.collectLatest {
        if (it.fullAnswer != null) {
            val question = it.fullAnswer.question
            // Shadows the askTimestamp parameter, so the final answer carries the timestamp from
            // the response rather than the one passed in.
            val askTimestamp = it.fullAnswer.ask_timestamp
            // A full answer must come with settings; if they are null, the !! throws.
            val settings = it.settings!!
            val newAssistantAnswer = ChatMessage.ReceivedAnswer(
                question = question,
                answer = it.fullAnswer.answer,
                settings = settings,
                citations = it.citations,
                askTimestamp = askTimestamp,
                userPromptId = it.userPromptId,
                instructionalErrorMessageID = it.instructionalErrorMessageId
            )
            // A fresh list is built on every emission, so initial is never changed here and the
            // trailing answer replaces the previous one instead of piling up.
            val newList = mutableListOf<ChatMessage>()

            // Join current chat along with new answer
            newList.addAll(initial)
            newList.add(newAssistantAnswer)
            // push the list of chats with the added answer at the end to refresh the UI
            _chats.value = newList
            // With no earlier messages, the conversation list is force-refreshed once the answer
            // completes.
            if (initial.isEmpty()) {
                fetchConversations(forceRefresh = true, withHistory = false)
            }
            // Streaming done
            scope.coroutineContext.job.cancel()
        } else {
            val settings = it.settings
            // The mode comes from this emission's settings, then from the view model's current
            // settings, then defaults to "QA". The question and timestamp come from the caller.
            val newAssistantAnswer = ChatMessage.PartialAnswer(
                question = message,
                askTimestamp = askTimestamp,
                mode = settings?.processingStrategy ?: this.settings.value?.processingStrategy ?: "QA",
                settings = settings,
                userPromptId = it.userPromptId,
                citations = it.citations,
                partialAnswer = it.partialAnswer,
                progressFeedback = it.progress?.suggested_msg ?: "",
                instructionalErrorMessageID = it.instructionalErrorMessageId
            )
            val newList = mutableListOf<ChatMessage>()
            newList.addAll(initial)
            newList.add(newAssistantAnswer)
            // push the list of chats with the added answer at the end to refresh the UI
            _chats.value = newList
        }
    }
}
