/*
 * Suspends until the given Material 3 sheet state has finished hiding its sheet.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.SheetState

internal suspend fun hideSheetState(sheetState: SheetState) {
    sheetState.hide()
}
