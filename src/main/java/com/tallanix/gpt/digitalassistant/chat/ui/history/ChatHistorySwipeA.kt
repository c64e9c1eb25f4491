/*
 * Animates an anchored drag state back to its Center anchor, suspending until the animation ends
 * or is interrupted.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import com.tallanix.gpt.digitalassistant.views.swipebox.DragAnchors

internal suspend fun animateSwipeToCenterA(state: AnchoredDraggableState<DragAnchors>) {
    state.animateTo(DragAnchors.Center)
}
