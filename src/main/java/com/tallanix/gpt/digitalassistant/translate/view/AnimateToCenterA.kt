/*
 * Animates the swipe state to its Center anchor and suspends until that animation ends, so callers
 * need a coroutine.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo

import com.tallanix.gpt.digitalassistant.views.swipebox.DragAnchors

suspend fun animateToCenterA(state: AnchoredDraggableState<DragAnchors>) {
    state.animateTo(DragAnchors.Center)
}
