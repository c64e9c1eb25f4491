/*
 * Snaps a swipe-to-dismiss row back to rest, then passes the row's conversation to the delete
 * callback.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.runtime.MutableState
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation

internal suspend fun SwipeToDismissBoxState?.deleteConversationItem(
    onDelete: (Conversation) -> Unit,
    currentItem: MutableState<Conversation>,
) {
    // The safe call skips the reset when there is no swipe state, and deletion still happens.
    this?.reset()
    // The state is read at call time, so the conversation deleted is the current one.
    onDelete(currentItem.value)
}
