/*
 * Draws the share entry's label in the app font, using the theme's onBackground color.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Wrapped by lambda_11. The string resource is resolved at composition time, so the label follows
 * the active locale.
 */
internal val ComposableSingletonsContextMenuKt3: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.message_share),
        color = MaterialTheme.colorScheme.onBackground,
        fontFamily = gskPrecisionFontFamily
    )
}
