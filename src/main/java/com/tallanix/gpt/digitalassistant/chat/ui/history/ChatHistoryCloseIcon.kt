/*
 * Renders the filled close glyph as a Material 3 icon.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R

internal object ChatHistoryCloseIcon {
    /**
     * Its description is read from the close string resource, so it follows the active locale.
     */
    @Composable operator fun invoke() = Icon(Icons.Filled.Close, stringResource(R.string.close))
}
