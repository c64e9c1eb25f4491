/*
 * Hides a Material 3 sheet; it suspends, so callers need a coroutine scope.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideModalBottomSheet(state: SheetState) {
    state.hide()
}
