/*
 * Draws the built-in outlined Share vector icon, tinted with the theme's secondary color.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Wrapped by lambda_12. It uses a Material icons vector rather than an app drawable, so no
 * resource lookup is needed.
 */
internal val ComposableSingletonsContextMenuKt4: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Share,
        contentDescription = "",
        tint = MaterialTheme.colorScheme.secondary
    )
}
