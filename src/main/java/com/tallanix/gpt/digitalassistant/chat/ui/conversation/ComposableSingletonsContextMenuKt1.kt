package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Displays the undo feedback text of the context menu.
 * The text color is set to the `onBackground` color from the `MaterialTheme` colorScheme.
 * The font family is set to the `gskPrecisionFontFamily` from the `Type.kt` file.
 */
@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$ContextMenuKt$1` {
    /**
     * Function invoked to display the undo feedback text.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.feedback_undo),
            color = MaterialTheme.colorScheme.onBackground,
            fontFamily = gskPrecisionFontFamily,
        )
    }
}
