/*
 * Produces a history row as lazy-list content that can be swiped end-to-start to delete. The row
 * remembers its own conversation copy, keyed on the argument. The swipe state confirms deletion,
 * then resets itself and calls the delete callback from the supplied scope. Renames patch the
 * copy's title so the new title shows before the list supplies fresh data.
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
 * Each action is delegated through a callback; scope must outlive the row long enough for the
 * launched reset and delete to run.
 */
@Composable
internal fun HistorySwipeItem2(
    conversation: Conversation,
    activeChat: String,
    onSelectConversation: (Conversation) -> Unit,
    onEditTitle: (Conversation) -> Unit,
    onDeleteConversation: (Conversation) -> Unit,
    onPinConversation: (Conversation) -> Unit,
    scope: CoroutineScope
): @Composable (LazyItemScope.() -> Unit) {

    return {

        // One value per item, replaced when a later conversation argument comes in.
        val currentConversation =
            remember(conversation) {
                // Holding the conversation in state lets a rename recompose HistoryItem with the
                // new title.
                mutableStateOf(conversation)
            }

        // Captured by confirmValueChange before the state is assigned below.
        var dismissState: SwipeToDismissBoxState? = null

        // The swipe state decides which swipe targets are accepted and how far the row must
        // travel.
        dismissState =
            rememberSwipeToDismissBoxState(

                confirmValueChange = { value ->

                    if (value == SwipeToDismissBoxValue.EndToStart) {

                        // Launching is needed because reset suspends while the confirm lambda must
                        // answer synchronously.
                        scope.launch {

                            // The safe call still sees the assigned state, since this runs after
                            // the assignment.
                            dismissState?.reset()

                            // Reports the row's current copy, so a renamed title is included.
                            onDeleteConversation(
                                currentConversation.value
                            )
                        }

                        // Accepting the end-to-start target lets the swipe complete before the
                        // reset runs.
                        true

                    } else {
                        // Start-to-end and settled targets are rejected, leaving the row where it
                        // was.
                        false
                    }
                },

                positionalThreshold = { total ->
                    total / 2
                }
            )

        // Copies only the edited title into the local state, then passes the edited conversation
        // to the caller.
        val onRenameConversation:(Conversation) -> Unit = {
            currentConversation.value = currentConversation.value.copy(title = it.title)
            onEditTitle(it)
        }

        // dismissState was just assigned a non-null value, so it is passed without an assertion.
        SwipeToDismissBox(
            state = dismissState,
            backgroundContent = {}
        ) {
            // HistoryItem shows the local copy, while its delete and pin actions use the caller's
            // callbacks directly.
            HistoryItem(
                conversation=currentConversation.value,
                activeChat = activeChat,
                onItemClick = onSelectConversation,
                onEdit = onRenameConversation,
                onDelete = onDeleteConversation,
                onPin = onPinConversation
            )
        }

        // Placed after the swipe box, the divider stays still during a swipe.
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 4.dp),
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}
