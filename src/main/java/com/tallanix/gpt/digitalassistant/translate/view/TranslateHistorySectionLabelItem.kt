/*
 * Draws the header for one grouped section from entry.key and does not read entry.value; an absent
 * sectionExpanded entry counts as expanded, and the remembered callback stores each toggle under
 * the section it receives.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.tallanix.gpt.digitalassistant.translate.domain.Translation

@Composable
internal fun TranslateHistorySectionLabelItem(
    entry: Map.Entry<TranslateHistorySection, List<Translation>>,
    sectionExpanded: SnapshotStateMap<TranslateHistorySection, Boolean>,
) {
    SectionLabel(
        entry.key,
        sectionExpanded.get(entry.key) ?: true,
        remember { { section: TranslateHistorySection, expanded: Boolean -> sectionExpanded.set(section, expanded) } },
    )
}
