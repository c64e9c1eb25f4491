/*
 * Publishes fetched snippet sources to view-model state; a failure leaves the state unchanged and
 * only logs.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import android.util.Log

internal suspend fun ConversationViewModel.loadSnippetSources(chatId: String) {
    getSnippetSources().onSuccess {
        _snippetSources.value = it
    }.onFailure {
        Log.w("ConversationViewModel", "Failed to fetch settings for $chatId", it)
    }
}
