/*
 * Wraps a question's text, and settings stay null when omitted.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class Question(
    val question: String,
    val settings: ChatSettings? = null,
)
