/*
 * Draws the Pinned section label, reading its expanded flag from the shared map and writing
 * toggles back to that map.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

@Composable
internal fun LazyItemScope.PinnedSectionLabel(sectionExpanded: SnapshotStateMap<ChatHistorySection, Boolean>) {
    val section: ChatHistorySection = ChatHistorySection.Pinned
    // Sections without a stored state are shown expanded
    val expanded = sectionExpanded[section] ?: true
    // remember has no keys, so one lambda is kept for all recompositions, and it writes into the
    // map passed at first composition.
    val onExpandedChange = remember {
        { changedSection: ChatHistorySection, isExpanded: Boolean ->
            sectionExpanded[changedSection] = isExpanded
        }
    }
    // Because expanded is read from a snapshot map during composition, each toggle triggers
    // recomposition with the new value.
    SectionLabel(
        section = section,
        expanded = expanded,
        toggleExpand = onExpandedChange,
    )
}
