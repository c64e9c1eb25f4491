package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.SheetState

/**
 * Suspends until hide() returns, so it must be called from a coroutine.
 */
internal suspend fun hideHistorySheet(modalBottomSheetState: SheetState) {
    modalBottomSheetState.hide()
}
