/*
 * Holds one stored translate exchange: its prompt id, question and answer with an optional
 * structured form, settings, citations, feedback, error id, question action, and whether
 * background processing finished.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.chat.data.ChatFeedback
import com.tallanix.gpt.digitalassistant.chat.data.Citation
import com.tallanix.gpt.digitalassistant.translate.model.TranslateSettings
import java.util.Date

data class TranslationContent(
    val userPromptId: Long,
    val asyncProcessCompleted: Boolean,
    val settings: TranslateSettings,
    val citations: List<Citation>,
    val question: String,
    val answer: String,
    val askTimestamp: Date,
    val feedback: ChatFeedback?,
    val instructionalErrorMessageId: String,
    val structuredAnswer: StructuredAnswer?,
    val questionAction: String,
)
