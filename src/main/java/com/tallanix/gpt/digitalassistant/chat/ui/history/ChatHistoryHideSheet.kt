/*
 * Hides the given bottom sheet, suspending until the hide animation finishes.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material3.SheetState

internal suspend fun hideSheetFromChatHistory(state: SheetState) {
    state.hide()
}
