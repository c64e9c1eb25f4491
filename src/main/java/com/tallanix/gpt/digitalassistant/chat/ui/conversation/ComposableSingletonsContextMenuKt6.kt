/*
 * Draws the outline copy icon from app drawables, tinted with the theme's secondary color.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallanix.gpt.digitalassistant.R

/**
 * Wrapped by lambda_14. The tint is read from MaterialTheme during composition, so it follows the
 * enclosing theme.
 */
internal val ComposableSingletonsContextMenuKt6: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_copy_outline),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.secondary
    )
}
