/*
 * Wraps the Material 3 bottom sheet's default drag handle in a reusable composable lambda.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

internal val dragHandle: @Composable() (() -> Unit) = {
    BottomSheetDefaults.DragHandle()
}
