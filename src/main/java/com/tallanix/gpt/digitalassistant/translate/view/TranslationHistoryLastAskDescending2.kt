/*
 * Puts the most recently asked translations first; equal lastAskTimestamp millis give 0, so a
 * stable sort keeps their input order.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import com.tallanix.gpt.digitalassistant.translate.domain.Translation

class TranslationHistoryLastAskDescending2 :
    java.util.Comparator<Translation> {
    override fun compare(
        a: Translation,
        b: Translation,
    ): Int = b.lastAskTimestamp.time.compareTo(a.lastAskTimestamp.time)
}
