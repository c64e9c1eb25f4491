/*
 * Opens the chat stream for a message. If explicit settings are given, the stream uses them.
 * Otherwise the current settings are first stored for the active chat, and a new chat is created
 * when none is active.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import java.util.Date

internal suspend fun ConversationViewModel.sendChatMessage(
    chatSettings: ChatSettings?,
    message: String,
    initial: List<ChatMessage>,
    askTimestamp: Date
) {
    if (chatSettings != null) {
        openChatStream(
            message = message,
            chatSettings = chatSettings,
            initial = initial,
            askTimestamp = askTimestamp
        )
    } else {
        _settings.value?.let { settings ->
            val currentChat = activeChat.value
            // Replace the default chatsettings with active chatsettings or new chatsettings
            if (currentChat == null) {
                val newChatKey = newChat()
                setSettings(newChatKey, settings)
            } else {
                setSettings(currentChat, settings)
            }
        }
        // Even when stored settings were just set above, the stream is opened with null settings.
        // If _settings is null, nothing is stored first.
        openChatStream(
            message = message,
            chatSettings = null,
            initial = initial,
            askTimestamp = askTimestamp
        )
    }
}
