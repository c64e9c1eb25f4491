/*
 * Renders one row of the pinned history section; it forwards the translation, scope, activeChat
 * and the delete, select and pin callbacks unchanged to HistoryEntry, the same call the unpinned
 * row makes.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.runtime.Composable
import com.tallanix.gpt.digitalassistant.translate.domain.Translation
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun TranslateHistoryPinnedEntryItem(
    conversation: Translation,
    scope: CoroutineScope,
    onDeleteTranslation: (Translation) -> Unit,
    activeChat: String,
    onSelectTranslation: (Translation) -> Unit,
    onPinTranslation: (Translation) -> Unit,
) {
    HistoryEntry(
        conversation,
        scope,
        onDeleteTranslation,
        activeChat,
        onSelectTranslation,
        onPinTranslation,
    )
}
