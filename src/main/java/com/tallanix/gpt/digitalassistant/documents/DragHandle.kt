package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

/**
 * Wraps the Material 3 default handle for a bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val dragHandle: @Composable() (() -> Unit) = {
    BottomSheetDefaults.DragHandle()
}
