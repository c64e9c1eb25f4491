/*
 * Suspends on SheetState.hide and returns after the sheet has animated to its hidden state.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun dismissHistorySheet(modalBottomSheetState: SheetState) {
    modalBottomSheetState.hide()
}
