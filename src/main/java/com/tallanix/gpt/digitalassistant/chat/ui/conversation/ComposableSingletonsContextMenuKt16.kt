/*
 * Draws the text-selection entry's label in the app font, colored onBackground from the current
 * Material theme.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Wrapped by lambda_9. stringResource resolves the label for the current configuration, so it
 * follows the device locale.
 */
internal val ComposableSingletonsContextMenuKt16: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.response_text_selection),
        color = MaterialTheme.colorScheme.onBackground,
        fontFamily = gskPrecisionFontFamily
    )
}
