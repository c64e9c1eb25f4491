/*
 * Renders a Material 3 icon with the filled close glyph, labelled Cancel for accessibility
 * services.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ChatHistoryCancelIcon {
    @Composable operator fun invoke() = Icon(Icons.Filled.Close, "Cancel")
}
