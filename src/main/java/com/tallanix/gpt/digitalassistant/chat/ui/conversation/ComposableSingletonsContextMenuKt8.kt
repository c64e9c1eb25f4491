/*
 * Draws the export icon from app drawables, tinted with the theme's secondary color.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallanix.gpt.digitalassistant.R

/**
 * Wrapped by lambda_16. painterResource loads the drawable while composing.
 */
internal val ComposableSingletonsContextMenuKt8: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_export_to),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.secondary
    )
}
