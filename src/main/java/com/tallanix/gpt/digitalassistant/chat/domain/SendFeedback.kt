/*
 * Sends feedback on one chat prompt through the chat API, packing prompt id, feedback type and
 * optional comment into a ChatFeedbackBody.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.ChatFeedbackBody

class SendFeedback(
    private val chatApi: ChatApiMediator,
) : suspend (String, Long, String, String?) -> Result<Unit> {
    override suspend operator fun invoke(chatId: String, promptId: Long, feedback: String, comment: String?): Result<Unit> =
        try {
            chatApi.sendFeedback(
                chatId,
                ChatFeedbackBody(userPromptId = promptId, type = feedback, comment = comment)
            )
            Result.success(Unit)
        } catch (e: Exception) {
            // Exceptions from the call come back as a failed Result rather than being thrown.
            Result.failure(e)
        }
}
