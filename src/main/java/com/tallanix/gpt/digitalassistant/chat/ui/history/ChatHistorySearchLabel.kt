/*
 * Shows the localized search string as Material 3 text set in the theme's gskPrecisionFontFamily.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

internal object ChatHistorySearchLabel {
    /**
     * Other text styling is inherited from the surrounding LocalTextStyle.
     */
    @Composable operator fun invoke() = Text(
        text = stringResource(R.string.search),
        fontFamily = gskPrecisionFontFamily
    )
}
