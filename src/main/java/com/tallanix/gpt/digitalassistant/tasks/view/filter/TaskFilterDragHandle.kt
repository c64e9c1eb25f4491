/*
 * Supplies a bottom sheet drag handle slot that draws Material 3's default drag handle.
 */
package com.tallanix.gpt.digitalassistant.tasks.view.filter

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

internal val TaskFilterDragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle()
}
