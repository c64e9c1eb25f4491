/*
 * Conversation helpers: a pending-reply check and a Result fold.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage

/**
 * Any Sent or PartialAnswer message means an answer is pending; an empty list gives false.
 */
fun List<ChatMessage>.waitingForAnswer(): Boolean =
    any {
        it is ChatMessage.PartialAnswer || it is ChatMessage.Sent
    }

inline fun <T, R> Result<T>.fold(success: (T) -> R, error: (Throwable) -> R): R = fold(onSuccess = success, onFailure = error)
