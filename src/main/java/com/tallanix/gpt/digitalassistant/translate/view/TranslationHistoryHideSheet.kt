/*
 * Suspends while the bottom sheet animates to hidden, so it must be called from a coroutine.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideHistorySheet(modalBottomSheetState: SheetState) {
    modalBottomSheetState.hide()
}
