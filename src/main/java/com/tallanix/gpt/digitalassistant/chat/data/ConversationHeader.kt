/*
 * Pairs a chat id with its ChatSettings, an optional question action and display data, and the
 * Date of the last question asked.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import com.tallanix.gpt.digitalassistant.translate.model.QuestionActionType
import com.tallanix.gpt.digitalassistant.translate.model.QuestionDisplayData
import java.util.Date

data class ConversationHeader(
    val chatId: String,
    val settings: ChatSettings,
    val questionAction: QuestionActionType?,
    val lastAskTimestamp: Date,
    val questionDisplayData: QuestionDisplayData?,
)
