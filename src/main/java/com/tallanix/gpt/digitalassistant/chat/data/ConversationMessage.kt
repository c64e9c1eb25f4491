/*
 * Holds one asked question and its answer, with settings, citations, timestamp, optional feedback
 * and error id.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import java.util.Date

data class ConversationMessage(
    val question: String,
    val answer: String,
    val settings: ChatSettings,
    val citations: List<Citation>,
    val userPromptId: Long,
    val askTimestamp: Date,
    val feedback: ChatFeedback?,
    val instructionalErrorMessageId: String
)
