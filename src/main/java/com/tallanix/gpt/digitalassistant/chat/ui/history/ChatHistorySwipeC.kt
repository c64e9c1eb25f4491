/*
 * Returns an anchored drag state to Center with an animation, suspending until it settles or the
 * coroutine is cancelled.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import com.tallanix.gpt.digitalassistant.views.swipebox.DragAnchors

internal suspend fun animateSwipeToCenterC(state: AnchoredDraggableState<DragAnchors>) {
    state.animateTo(DragAnchors.Center)
}
