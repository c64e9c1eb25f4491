package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallanix.gpt.digitalassistant.R

/**
 * Provides the composable for the thumb up icon of the context menu.
 * The icon's color is set to the `secondary` color of the `MaterialTheme.colorScheme`.
 */
@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$ContextMenuKt$11` {
    /**
     * Displays the outlined thumb up icon with an empty content description.
     */
    val `lambda-4`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_thumb_up_outline),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.secondary,
        )
    }
}
