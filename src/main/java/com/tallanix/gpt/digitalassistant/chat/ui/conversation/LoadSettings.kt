/*
 * Loads cached settings for a chat. If a different processing strategy is requested, the changed
 * settings go through updateSettings instead of being published directly. Failures are only
 * logged.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import android.util.Log

internal suspend fun ConversationViewModel.loadSettings(chatId: String, switchMode: String?) {
    getSettings(chatId = chatId, useCache = true).onSuccess {
        if (switchMode != null && it.processingStrategy != switchMode) {
            updateSettings(
                chatSettings = it.copy(processingStrategy = switchMode)
            )
        } else {
            _settings.value = it
        }
    }.onFailure {
        Log.w("Failed to fetch settings for $chatId", it)
    }
}
