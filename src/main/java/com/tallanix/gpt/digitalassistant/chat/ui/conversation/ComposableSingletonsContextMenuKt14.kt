package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Provides the composable that displays the read audio text of the context menu
 * with the `onBackground` color and `gskPrecisionFontFamily`.
 */
@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$ContextMenuKt$14` {
    /**
     * Displays the read audio text.
     *
     * @see androidx.compose.material3.Text
     */
    val `lambda-7`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.response_read_audio),
            color = MaterialTheme.colorScheme.onBackground,
            fontFamily = gskPrecisionFontFamily,
        )
    }
}
