/*
 * Draws the undo icon from app drawables, tinted with the theme's secondary color.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallanix.gpt.digitalassistant.R

/**
 * Wrapped by lambda_2, the only block here referenced outside the lambda_9 to lambda_16 run.
 */
internal val ComposableSingletonsContextMenuKt9: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_undo),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.secondary
    )
}
