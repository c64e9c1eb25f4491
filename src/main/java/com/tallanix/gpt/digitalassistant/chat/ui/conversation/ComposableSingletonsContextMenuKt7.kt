/*
 * Draws the export entry's label in the app font, using the theme's onBackground color.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Wrapped by lambda_15. The text is a literal, not a string resource, so it reads the same in
 * every locale.
 */
internal val ComposableSingletonsContextMenuKt7: @Composable () -> Unit = {
    Text(
        text = "Export to",
        color = MaterialTheme.colorScheme.onBackground,
        fontFamily = gskPrecisionFontFamily
    )
}
