package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.gestures.AnchoredDraggableState
import com.tallanix.gpt.digitalassistant.views.swipebox.DragAnchors

/**
 * Closes a swiped history row: suspends until its drag state is back on Center.
 */
internal suspend fun AnchoredDraggableState<DragAnchors>.closeDrag() = animateSwipeToCenterA(this)
