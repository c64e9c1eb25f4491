package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallanix.gpt.digitalassistant.R

/**
 * Provides the composable for the thumb down icon of the context menu.
 * The icon's content description is set to an empty string, and the tint color is set to the `secondary` color from the `MaterialTheme.colorScheme`.
 */
@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$ContextMenuKt$13` {
    /**
     * Displays the outlined thumb down icon.
     *
     * @see [painterResource]
     * @see [Icon]
     */
    val `lambda-6`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_thumb_down_outline),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.secondary,
        )
    }
}
