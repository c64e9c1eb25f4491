/*
 * Holds a placeholder string and, when invoked during composition, draws it as Material 3 Text in
 * gskPrecisionFontFamily.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

internal class InputBoxPlaceholder(private val placeholder: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = placeholder,
            fontFamily = gskPrecisionFontFamily
        )
    }
}
