/*
 * Draws the copy entry's label in the app font, using the theme's onBackground color.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Wrapped by lambda_13. The label comes from string resources, so it follows the active locale.
 */
internal val ComposableSingletonsContextMenuKt5: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.response_copy),
        color = MaterialTheme.colorScheme.onBackground,
        fontFamily = gskPrecisionFontFamily
    )
}
