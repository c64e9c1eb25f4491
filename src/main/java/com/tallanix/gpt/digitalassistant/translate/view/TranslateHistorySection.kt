/*
 * Buckets translation history by how long ago each entry was last asked, and draws the bucket
 * headers. dateSectionsSelector turns a Translation's lastAskTimestamp into a
 * TranslateHistorySection, and sectionMapComparator orders those sections from newest to oldest.
 * SectionLabel renders one section as a clickable, upper-cased label with an arrow. It keeps no
 * expanded state: the caller passes the current flag and gets the requested new one back through
 * toggleExpand.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.translate.domain.Translation
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.daysAgo
import com.tallanix.gpt.digitalassistant.utils.isLessThanAMonthAgo
import com.tallanix.gpt.digitalassistant.utils.isLessThanAWeekAgo
import com.tallanix.gpt.digitalassistant.utils.isLessThanAYearAgo
import com.tallanix.gpt.digitalassistant.utils.isToday
import com.tallanix.gpt.digitalassistant.utils.isYesterday
import com.tallanix.gpt.digitalassistant.utils.monthsAgo
import com.tallanix.gpt.digitalassistant.utils.weeksAgo

/**
 * Recency groupings for translation history entries.
 */
sealed class TranslateHistorySection {
    /**
     * Pinned is not date-derived. dateSectionsSelector never returns it, so it appears only if a
     * caller assigns it.
     */
    data object Pinned : TranslateHistorySection()
    /**
     * When built by dateSectionsSelector, days is at least 2, so it never overlaps Today or
     * Yesterday.
     */
    data class DaysAgo(val days: Int) : TranslateHistorySection()
    data object Yesterday : TranslateHistorySection()
    data object Today : TranslateHistorySection()

    data class WeeksAgo(val weeks: Int) : TranslateHistorySection()

    data class MonthsAgo(val months: Int) : TranslateHistorySection()

    data object MoreThanAYear : TranslateHistorySection()
}

/**
 * Nulls sort before every section. Non-null sections compare by rank, then by count ascending when
 * ranks tie. For example, Today (rank 0) against WeeksAgo(2) (rank 3) gives -1, and DaysAgo(3)
 * against DaysAgo(5) gives 3 - 5 = -2.
 */
fun sectionMapComparator(a: TranslateHistorySection?, b: TranslateHistorySection?): Int {
    fun TranslateHistorySection.sortOrder() =
        when (this) {
            is TranslateHistorySection.Today -> 0
            TranslateHistorySection.Yesterday -> 1
            is TranslateHistorySection.DaysAgo -> 2
            is TranslateHistorySection.WeeksAgo -> 3
            is TranslateHistorySection.MonthsAgo -> 4
            // Pinned is not listed, so it falls through to else and shares rank 100 with
            // MoreThanAYear. Both have sub-order 0, so they compare as equal.
            TranslateHistorySection.MoreThanAYear -> 100
            else -> 100
        }

    fun TranslateHistorySection.subOrder(): Int =
        when (this) {
            is TranslateHistorySection.DaysAgo -> days
            is TranslateHistorySection.WeeksAgo -> weeks
            is TranslateHistorySection.MonthsAgo -> months
            is TranslateHistorySection.Today,
            TranslateHistorySection.Yesterday,
            TranslateHistorySection.MoreThanAYear,
            -> 0
            else -> 0
        }

    return when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        a.sortOrder() < b.sortOrder() -> -1
        a.sortOrder() > b.sortOrder() -> 1
        else -> a.subOrder() - b.subOrder()
    }
}


/**
 * The checks run from newest to oldest and the first match wins, so a timestamp from today lands
 * in Today even though it is also less than a week ago.
 */
fun dateSectionsSelector(translation: Translation): TranslateHistorySection {
    val timestamp = translation.lastAskTimestamp
    return when {
        timestamp.isToday() -> TranslateHistorySection.Today
        timestamp.isYesterday() -> TranslateHistorySection.Yesterday
        // coerceAtLeast(2) keeps this label from reading 0 or 1 days, which would duplicate Today
        // or Yesterday; if daysAgo() yields 1 here, the section becomes DaysAgo(2).
        timestamp.isLessThanAWeekAgo() -> TranslateHistorySection.DaysAgo(
            timestamp.daysAgo()
                .toInt()
                .coerceAtLeast(2)
        )
        // Weeks and months are not clamped, so the count is whatever weeksAgo() or monthsAgo()
        // returns, converted with toInt().
        timestamp.isLessThanAMonthAgo() -> TranslateHistorySection.WeeksAgo(
            timestamp.weeksAgo().toInt()
        )
        timestamp.isLessThanAYearAgo() -> TranslateHistorySection.MonthsAgo(
            timestamp.monthsAgo().toInt()
        )
        else -> TranslateHistorySection.MoreThanAYear
    }
}

/**
 * For count-based sections, the count goes to pluralStringResource twice: once to pick the plural
 * form and once as the format argument.
 */
@Composable
fun SectionLabel(
    section: TranslateHistorySection,
    expanded: Boolean,
    toggleExpand: (TranslateHistorySection, Boolean) -> Unit,
) {
    // This when has no else, so it must stay exhaustive over the sealed class. A new subtype fails
    // to compile here, while the comparator would rank it 100.
    val text =
        when (section) {
            is TranslateHistorySection.Pinned -> stringResource(R.string.pinned)
            is TranslateHistorySection.Today -> stringResource(R.string.today)
            is TranslateHistorySection.Yesterday -> stringResource(R.string.yesterday)
            is TranslateHistorySection.DaysAgo ->
                pluralStringResource(
                    R.plurals.days_ago,
                    section.days,
                    section.days
                )
            is TranslateHistorySection.WeeksAgo ->
                pluralStringResource(
                    R.plurals.weeks_ago,
                    section.weeks,
                    section.weeks
                )
            is TranslateHistorySection.MonthsAgo ->
                pluralStringResource(
                    R.plurals.months_ago,
                    section.months,
                    section.months
                )
            is TranslateHistorySection.MoreThanAYear -> stringResource(R.string.more_than_a_year)
        }

    // The whole row is the click target, and a click asks the caller to flip the state by passing
    // !expanded.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { toggleExpand(section, !expanded) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Upper-casing uses the current locale, so case rules follow the user's language.
        Text(
            text = text.toUpperCase(Locale.current),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontFamily = gskPrecisionFontFamily,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 24.dp, bottom = 16.dp)
        )
        // The weighted spacer pushes the arrow icon to the end of the row.
        Spacer(Modifier.weight(1f))
        Icon(
            painter = painterResource(id = if (expanded) R.drawable.ic_arrow_up_24 else R.drawable.ic_arrow_down_24),
            contentDescription = "",
            modifier = Modifier.padding(start = 8.dp)
        )
    }
}
