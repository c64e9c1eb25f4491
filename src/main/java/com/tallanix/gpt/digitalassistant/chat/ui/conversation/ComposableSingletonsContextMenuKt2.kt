/*
 * Draws the highlight icon shown beside the text-selection label, tinted with the theme's
 * secondary color.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallanix.gpt.digitalassistant.R

/**
 * Wrapped by lambda_10. painterResource loads the drawable during composition, and the tint comes
 * from whichever MaterialTheme encloses the call.
 */
internal val ComposableSingletonsContextMenuKt2: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.highlight_alt_24),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.secondary
    )
}
