/*
 * Hides the bottom sheet from a history item, suspending until it is hidden.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material3.SheetState

internal suspend fun hideSheetFromChatHistoryItem(state: SheetState) {
    state.hide()
}
