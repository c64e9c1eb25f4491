package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Provides the composable that renders the like feedback text
 * with the `onBackground` color and `gskPrecisionFontFamily`.
 */
@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$ContextMenuKt$10` {
    /**
     * Renders the like feedback text.
     */
    val `lambda-3`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.feedback_like),
            color = MaterialTheme.colorScheme.onBackground,
            fontFamily = gskPrecisionFontFamily,
        )
    }
}
