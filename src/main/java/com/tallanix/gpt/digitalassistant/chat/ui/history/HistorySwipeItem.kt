/*
 * Builds one swipeable history row as lazy-item content. A row-local copy of the conversation
 * feeds both the shown item and the delete callback. An end-to-start swipe past half the width
 * resets the box and reports deletion inside the caller's coroutine scope. Title edits update that
 * copy before being forwarded.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes a callback for each row action plus the scope that runs swipe-delete work; activeChat
 * passes through to HistoryItem unchanged.
 */
@Composable
internal fun HistorySwipeItem(
    conversation: Conversation,
    activeChat: String,
    onSelectConversation: (Conversation) -> Unit,
    onEditTitle: (Conversation) -> Unit,
    onDeleteConversation: (Conversation) -> Unit,
    onPinConversation: (Conversation) -> Unit,
    scope:CoroutineScope
):@Composable (LazyItemScope.() -> Unit){
    return {
        // Row-local copy of the conversation, updated when its title is edited.
        val currentConversation = remember(conversation) {
            // Keyed on the conversation argument, so a later one replaces the remembered copy.
            mutableStateOf(conversation)
        }

        // Captured by confirmValueChange before the state is assigned below.
        var dismissState: SwipeToDismissBoxState? = null
        // positionalThreshold halves the row width, so a 400-pixel row needs a swipe past 200
        // pixels to reach a dismiss value.
        dismissState = rememberSwipeToDismissBoxState(
            confirmValueChange = { value ->
                when (value) {
                    // Only end-to-start is confirmed; any other target is refused and the row
                    // snaps back.
                    SwipeToDismissBoxValue.EndToStart -> {
                        // reset is a suspend call, so it runs in the given scope after the confirm
                        // lambda has already returned.
                        scope.launch {
                            // The box returns to its settled position before the deletion is
                            // reported.
                            dismissState?.reset()
                            onDeleteConversation(currentConversation.value)
                        }
                        // Confirming lets the state reach the dismissed value until the launched
                        // reset moves it back.
                        true // Confirm the dismiss
                    }
                    else -> false
                }
            },
            positionalThreshold = { total -> total / 2 }
        )


        // Shows the edited title at once, without waiting for a new conversation argument, then
        // forwards the edit.
        val conversationTitler:(Conversation) -> Unit = {
            currentConversation.value = currentConversation.value.copy(title = it.title)
            onEditTitle(it)
        }
        // dismissState was assigned just above, so the non-null assertion holds here.
        SwipeToDismissBox(
            state = dismissState!!,
            backgroundContent = {}
        ) {
            // Clicks, deletes and pins go straight to the caller's callbacks; only edits pass
            // through conversationTitler.
            HistoryItem(
                conversation = currentConversation.value,
                activeChat = activeChat,
                onItemClick = onSelectConversation,
                onEdit = conversationTitler,
                onDelete = onDeleteConversation,
                onPin = onPinConversation
            )
        }
        // The divider sits outside the swipe box, so it stays put while the row slides.
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 4.dp),
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}
