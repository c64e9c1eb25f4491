/*
 * Holds one translation conversation's chat id, title, optional question data, last ask time,
 * languages and attached documents. Because languages and docs are var, reassigning them changes
 * equals and hashCode.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.translate.model.QuestionActionType
import com.tallanix.gpt.digitalassistant.translate.model.QuestionDisplayData
import java.util.Date

data class Translation(
    val chatId: String,
    val title: String,
    val questionAction: QuestionActionType?,
    val questionDisplayData: QuestionDisplayData?,
    val lastAskTimestamp: Date,
    var languages: List<String>,
    var docs: List<Document>
)
