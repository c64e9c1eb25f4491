/*
 * Holds a feedback type plus an optional comment that defaults to null.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class ChatFeedback(
    val type: String,
    val comment: String? = null
)
