/*
 * Acts as the stop-or-dispose result of a lifecycle start/stop effect. When the lifecycle stops or
 * the effect leaves composition, it halts the conversation view model's text-to-speech.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationViewModel

private class OnStopOrDisposeTextToSpeech(
    private val scope: LifecycleStartStopEffectScope,
    private val viewModel: ConversationViewModel,
) : LifecycleStopOrDisposeEffectResult {
    override fun runStopOrDisposeEffect() {
        viewModel.stopTextToSpeech()
    }
}
