/*
 * Renders one unpinned history row by passing the translation, coroutine scope, activeChat and the
 * delete, select and pin callbacks unchanged, in the same order, to HistoryEntry.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.runtime.Composable
import com.tallanix.gpt.digitalassistant.translate.domain.Translation
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun TranslateHistoryEntryItem(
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
