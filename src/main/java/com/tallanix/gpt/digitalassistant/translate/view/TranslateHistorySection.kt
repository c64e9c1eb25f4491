package com.tallanix.gpt.digitalassistant.translate.view

/**
 * Recency groupings for translation history entries.
 */
sealed class TranslateHistorySection {
    data object Pinned : TranslateHistorySection()
    /**
     * Data classes compare by their count, so two entries with equal counts fall under an equal
     * section key.
     */
    data class DaysAgo(val days: Int) : TranslateHistorySection()
    data object Yesterday : TranslateHistorySection()
    data object Today : TranslateHistorySection()

    data class WeeksAgo(val weeks: Int) : TranslateHistorySection()

    data class MonthsAgo(val months: Int) : TranslateHistorySection()

    data object MoreThanAYear : TranslateHistorySection()
}
