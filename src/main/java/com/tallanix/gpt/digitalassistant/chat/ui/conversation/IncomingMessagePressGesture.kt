/*
 * Reports a press on an incoming message to an interaction source, so indications observing that
 * source can show a pressed state for as long as the gesture lasts.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset

internal class IncomingMessagePressGesture(
    private val interactionSource: MutableInteractionSource
) {
    suspend operator fun invoke(
        scope: PressGestureScope,
        offset: Offset
    ) {
        val press = PressInteraction.Press(offset)
        interactionSource.emit(press)
        scope.tryAwaitRelease()
        // Passing the same Press instance lets observers pair this Release with it.
        interactionSource.emit(PressInteraction.Release(press))
    }
}
