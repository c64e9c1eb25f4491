/*
 * Keeps a caller-owned Boolean state and, when invoked inside composition, draws CsiDisclaimer
 * whose callback inverts that flag, so the caller decides what the flag shows.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.tallanix.gpt.digitalassistant.chat.ui.conversation.CsiDisclaimer

internal class TranslateDisclaimerContent(
    private val showDisclaimerSheet: MutableState<Boolean>
) {
    // Shows the disclaimer; tapping it toggles the disclaimer sheet.
    @Composable
    operator fun invoke() {
        CsiDisclaimer { showDisclaimerSheet.value = !showDisclaimerSheet.value }
    }
}
