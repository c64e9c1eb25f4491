/*
 * Supplies slot content for an input box: an empty row slot, an expand icon for a row, and a
 * default bottom-sheet drag handle.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R

// Intentionally renders nothing.
internal val inputBoxEmptyRow: @Composable RowScope.() -> Unit = {

}

/**
 * Unlike the export icons, this icon has a localized content description that accessibility
 * services can announce.
 */
internal val inputBoxExpandIcon: @Composable RowScope.() -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.arrow_expand),
        contentDescription = stringResource(id = R.string.expand),
        tint = MaterialTheme.colorScheme.secondary,
    )
}

/**
 * This handle matches the disclaimer sheet's, but it is a separate property, so changing one
 * leaves the other unchanged.
 */
internal val inputBoxDragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle()
}
