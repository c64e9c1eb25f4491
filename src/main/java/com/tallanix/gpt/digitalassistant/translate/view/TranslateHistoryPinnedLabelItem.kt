/*
 * Draws the Pinned section header and treats an absent map entry as expanded; the remembered
 * callback stores each toggle in sectionExpanded, which the list builder reads to show or hide
 * pinned rows.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

@Composable
internal fun TranslateHistoryPinnedLabelItem(
    sectionExpanded: SnapshotStateMap<TranslateHistorySection, Boolean>,
) {
    SectionLabel(
        TranslateHistorySection.Pinned,
        sectionExpanded.get(TranslateHistorySection.Pinned) ?: true,
        remember { { section: TranslateHistorySection, expanded: Boolean -> sectionExpanded.set(section, expanded) } },
    )
}
