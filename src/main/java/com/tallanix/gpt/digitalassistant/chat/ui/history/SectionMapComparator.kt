/*
 * Exposes sectionMapComparator as a private function value for ordering history sections.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

private val SectionMapComparator: (ChatHistorySection, ChatHistorySection) -> Int =
    ::sectionMapComparator
