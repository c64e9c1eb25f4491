/*
 * Supplies the drag-handle slot for a bottom sheet, using Material 3's default handle as is.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

internal val csiDisclaimerDragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle()
}
