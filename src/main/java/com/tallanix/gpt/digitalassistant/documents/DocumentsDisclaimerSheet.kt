/*
 * Wraps the disclaimer composable as a composable lambda whose click flips the shared boolean
 * state passed in by the caller.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.tallanix.gpt.digitalassistant.chat.ui.conversation.CsiDisclaimer

private class DocumentsDisclaimerSheet(
    private val showDisclaimerSheet: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CsiDisclaimer(
            onClick = {
                showDisclaimerSheet.value = !showDisclaimerSheet.value
            },
        )
    }
}
