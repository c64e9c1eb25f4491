/*
 * Draws the standard Material 3 bottom sheet drag handle, with no customisation.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

internal object ChatHistoryDragHandle {
    @Composable operator fun invoke() = BottomSheetDefaults.DragHandle()
}
