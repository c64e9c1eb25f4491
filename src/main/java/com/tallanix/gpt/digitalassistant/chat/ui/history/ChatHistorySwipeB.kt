/*
 * Returns a swiped row to its Center anchor, suspending the caller until the animation settles or
 * is cancelled.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import com.tallanix.gpt.digitalassistant.views.swipebox.DragAnchors

internal suspend fun animateSwipeToCenterB(state: AnchoredDraggableState<DragAnchors>) {
    state.animateTo(DragAnchors.Center)
}
