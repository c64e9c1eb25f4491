/*
 * Wraps the list of conversation messages returned as chat history under one data field.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class ChatHistoryResponse(
    val data:List<ConversationMessage>
)
