/*
 * Packs the chat history data and callbacks into a function object that a lazy list accepts as its
 * content. When the list builds its items, the object forwards everything it holds to
 * lazyListContent.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation
import java.util.SortedMap
import kotlinx.coroutines.CoroutineScope

/**
 * Holds references to the lists, the map and the callbacks, so later changes to the shared
 * sectionExpanded map are seen on the next build.
 */
internal class ChatHistoryLambda6(
    private val pinned: List<Conversation>,
    private val unpinned: List<Conversation>,
    private val sectionExpanded: SnapshotStateMap<ChatHistorySection, Boolean>,
    private val groups: SortedMap<ChatHistorySection, List<Conversation>>,
    private val title: String,
    private val onOpen: (Conversation) -> Unit,
    private val onRename: (Conversation) -> Unit,
    private val onPin: (Conversation) -> Unit,
    private val onDelete: (Conversation) -> Unit,
    private val scope: CoroutineScope,
) : Function1<LazyListScope, Unit> {
    /**
     * The LazyListScope received from the list is passed as scope2, and the coroutine scope given
     * at construction is passed as scope.
     */
    override fun invoke(p1: LazyListScope) {
        lazyListContent(
            pinned = pinned,
            unpinned = unpinned,
            sectionExpanded = sectionExpanded,
            groups = groups,
            title = title,
            onOpen = onOpen,
            onRename = onRename,
            onPin = onPin,
            onDelete = onDelete,
            scope = scope,
            scope2 = p1,
        )
    }
}
