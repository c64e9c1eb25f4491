/*
 * Renders a Material 3 icon with the filled check glyph, described as Confirm for accessibility
 * services.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ChatHistoryConfirmIcon {
    @Composable operator fun invoke() = Icon(Icons.Filled.Check, "Confirm")
}
