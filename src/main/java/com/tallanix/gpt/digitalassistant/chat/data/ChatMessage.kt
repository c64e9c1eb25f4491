/*
 * Models one chat exchange as a sealed hierarchy, so an exhaustive when covers exactly the Sent,
 * PartialAnswer and ReceivedAnswer cases, each passing its own mode value up to the shared base.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import java.util.Date

/**
 * Represents one Q&A in the chat, which can have any number of partial responses
 * but only one final answer, if it gets answered.
 */
sealed class ChatMessage(
    open val question: String,
    open val askTimestamp: Date,
    open val mode: String
) {

    /**
     * The base class receives settings.processingStrategy when settings is non-null, otherwise the
     * mode argument, but the overridden mode property still returns the constructor argument.
     */
    data class PartialAnswer(
        override val question: String,
        override val askTimestamp: Date,
        override val mode: String,
        val settings: ChatSettings? = null,
        val userPromptId: Long?,
        val citations: List<Citation> = emptyList(),
        val partialAnswer: String? = null,
        val progressFeedback: String,
        val instructionalErrorMessageID: String?
    ) : ChatMessage(question, askTimestamp, settings?.processingStrategy ?: mode)

    /**
     * Takes no mode parameter, and the required settings supply the base mode through
     * processingStrategy.
     */
    data class ReceivedAnswer(
        override val question: String,
        val answer: String?,
        val settings: ChatSettings,
        val citations: List<Citation> = emptyList(),
        override val askTimestamp: Date,
        val userPromptId: Long = 0,
        val feedback: ChatFeedback? = null,
        val instructionalErrorMessageID: String? = null
    ) : ChatMessage(question, askTimestamp, settings.processingStrategy)

    /**
     * A plain class rather than a data class, so two Sent values compare by identity, not by their
     * fields.
     */
    class Sent(
        override val question: String,
        override val askTimestamp: Date,
        override val mode: String
    ) : ChatMessage(question, askTimestamp, mode)
}
