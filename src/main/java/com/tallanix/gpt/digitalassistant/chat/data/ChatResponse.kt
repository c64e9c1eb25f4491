/*
 * Wraps a list of conversation headers under a single data field.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class ChatResponse(
    val data:List<ConversationHeader>
)
