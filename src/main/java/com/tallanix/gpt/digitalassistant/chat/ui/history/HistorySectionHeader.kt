/*
 * Draws a history section's label, reading its expanded flag from a shared snapshot map and
 * writing toggles back into that map, so every reader of the map recomposes.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation

@Composable
internal fun HistorySectionHeader(
    conversationSection: Map.Entry<ChatHistorySection, List<Conversation>>,
    sectionExpanded: SnapshotStateMap<ChatHistorySection, Boolean>
): @Composable (LazyItemScope.() -> Unit){
    // Wraps the label in a lazy-item lambda the caller can hand to a lazy list.
    return {
        SectionLabel(
            section = conversationSection.key,
            expanded = sectionExpanded[conversationSection.key] ?: true,
            toggleExpand = sectionExpanded::set
        )
    }
}

/**
 * Same label for callers holding the section itself rather than a map entry.
 */
@Composable
internal fun SectionHeader(section: ChatHistorySection, sectionExpanded: SnapshotStateMap<ChatHistorySection, Boolean>) =
    SectionLabel(section = section, expanded = sectionExpanded[section] ?: true, toggleExpand = sectionExpanded::set)
