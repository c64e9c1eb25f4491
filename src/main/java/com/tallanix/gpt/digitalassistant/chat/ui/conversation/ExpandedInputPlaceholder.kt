/*
 * Holds a placeholder string and, when invoked during composition, draws it as Material 3 Text in
 * gskPrecisionFontFamily.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * The string is fixed when the object is built, so a new placeholder needs a new instance.
 */
internal class ExpandedInputPlaceholder(private val placeholder: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = placeholder,
            fontFamily = gskPrecisionFontFamily,
        )
    }
}
