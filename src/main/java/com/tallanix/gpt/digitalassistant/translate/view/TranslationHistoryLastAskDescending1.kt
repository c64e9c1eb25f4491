/*
 * Orders translations newest first by last-ask millis: a=100 and b=200 give a positive result, so
 * b sorts first.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import com.tallanix.gpt.digitalassistant.translate.domain.Translation

class TranslationHistoryLastAskDescending1 :
    java.util.Comparator<Translation> {
    override fun compare(
        a: Translation,
        b: Translation,
    ): Int = b.lastAskTimestamp.time.compareTo(a.lastAskTimestamp.time)
}
