/*
 * Returns a LazyListScope builder for the translation history with one item per header or row.
 * sectionExpanded is read only when the builder runs, so a toggle takes effect on its next run.
 * Callbacks, scope and activeChat reach every row unchanged.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.tallanix.gpt.digitalassistant.translate.domain.Translation
import kotlinx.coroutines.CoroutineScope
import java.util.SortedMap

// SECTION: Translation history list content, pinned entries first, then the grouped sections
internal fun historyListContent(
    pinned: List<Translation>,
    unpinned: List<Translation>,
    sectionExpanded: SnapshotStateMap<TranslateHistorySection, Boolean>,
    grouped: SortedMap<TranslateHistorySection, List<Translation>>,
    scope: CoroutineScope,
    onDeleteTranslation: (Translation) -> Unit,
    activeChat: String,
    onSelectTranslation: (Translation) -> Unit,
    onPinTranslation: (Translation) -> Unit,
): LazyListScope.() -> Unit = {
    if (pinned.isNotEmpty()) {
        // The Pinned header is emitted even when the section is collapsed, so it stays on screen
        // and the section can be expanded again.
        item {
            TranslateHistoryPinnedLabelItem(sectionExpanded)
        }
        // A missing key counts as expanded, so an empty map shows the rows of every section.
        if (sectionExpanded[TranslateHistorySection.Pinned] ?: true) {
            pinned.forEach { conversation ->
                item {
                    TranslateHistoryPinnedEntryItem(
                        conversation,
                        scope,
                        onDeleteTranslation,
                        activeChat,
                        onSelectTranslation,
                        onPinTranslation,
                    )
                }
            }
        }
    }
    if (unpinned.isNotEmpty()) {
        // grouped is a SortedMap, so sections appear in its key order; it is walked only when
        // unpinned is non-empty, so an empty unpinned list hides every section label whatever
        // grouped holds.
        grouped.entries.forEach { section ->
            item {
                TranslateHistorySectionLabelItem(section, sectionExpanded)
            }
            if (sectionExpanded[section.key] ?: true) {
                section.value.forEach { conversation ->
                    item {
                        TranslateHistoryEntryItem(
                            conversation,
                            scope,
                            onDeleteTranslation,
                            activeChat,
                            onSelectTranslation,
                            onPinTranslation,
                        )
                    }
                }
            }
        }
    }
}
