package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import kotlinx.coroutines.launch

/**
 * While the conversation scrolls, shows the date of the first visible message; a tap scrolls back
 * to the top.
 */
@Composable
fun ConversationScrollToTop(scrollState: LazyListState, firstVisibleItem: Int, messages: List<ChatMessage>) {
    val scope = rememberCoroutineScope()
    val message = messages.getOrNull(firstVisibleItem) ?: messages.last()
    DateOverlay(
        modifier = Modifier
            .padding(top = 8.dp)
            .clickable { scope.launch { scrollState.animateScrollToItem(0) } },
        timestamp = message.askTimestamp
    )
}
