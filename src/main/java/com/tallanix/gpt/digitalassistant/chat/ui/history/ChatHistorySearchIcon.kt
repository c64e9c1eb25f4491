/*
 * Renders the default Material search glyph with the Material 3 Icon composable.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ChatHistorySearchIcon {
    /**
     * Icons.Default is the filled icon set.
     */
    @Composable operator fun invoke() = Icon(Icons.Default.Search, "")
}
