package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Provides the composable for the play icon of the context menu.
 * The icon's tint color is set to the secondary color of the material theme.
 */
@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$ContextMenuKt$15` {
    /**
     * Displays the outlined play arrow icon with an empty content description.
     *
     * @see androidx.compose.ui.graphics.vector.ImageVector
     */
    val `lambda-8`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.PlayArrow,
            contentDescription = "",
            tint = MaterialTheme.colorScheme.secondary,
        )
    }
}
