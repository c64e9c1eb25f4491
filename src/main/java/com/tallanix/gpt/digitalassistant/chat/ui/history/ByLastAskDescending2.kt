/*
 * Sorts conversations so the most recent last-ask time comes first.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import com.tallanix.gpt.digitalassistant.chat.domain.Conversation

/** Sorts by most recently asked first. */
class ByLastAskDescending2 : Comparator<Conversation> {
    /**
     * Comparing right against left reverses ascending order, putting larger time values earlier.
     */
    override fun compare(
        left: Conversation,
        right: Conversation,
    ): Int = right.lastAskTimestamp.time.compareTo(left.lastAskTimestamp.time)
}
