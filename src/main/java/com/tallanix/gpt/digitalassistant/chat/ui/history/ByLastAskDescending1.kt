/*
 * Orders conversations newest first by their last-ask times; equal times compare as zero.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import com.tallanix.gpt.digitalassistant.chat.domain.Conversation

/** Sorts by most recently asked first. */
class ByLastAskDescending1 : Comparator<Conversation> {
    /**
     * Operands are swapped: left at 1000 and right at 2000 give a positive result, so right sorts
     * first.
     */
    override fun compare(
        left: Conversation,
        right: Conversation,
    ): Int =
        right.lastAskTimestamp.time.compareTo(left.lastAskTimestamp.time)
}
