/*
 * Sorts conversations into date sections, orders those sections and draws each section's header
 * row. dateSectionsSelector turns a conversation's last-ask timestamp into a section, and
 * sectionMapComparator ranks sections from most to least recent. SectionLabel renders one header
 * and reports taps to the caller, which keeps the expanded state and passes it back in.
 */
@file:JvmName("ChatHistorySectionKt")

package com.tallanix.gpt.digitalassistant.chat.ui.history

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
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation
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
 * Returns a negative, zero or positive result: null sorts before any section, then groups ascend,
 * then the count inside a group. For example DaysAgo(2) precedes DaysAgo(5), which precedes
 * WeeksAgo(1). Pinned and MoreThanAYear both fall in group 100 with value 0, so they tie with each
 * other and sort after every dated group.
 */
fun sectionMapComparator(first: ChatHistorySection?, second: ChatHistorySection?): Int {
    fun ChatHistorySection.group() = when (this) {
        is ChatHistorySection.Today -> 0
        is ChatHistorySection.Yesterday -> 1
        is ChatHistorySection.DaysAgo -> 2
        is ChatHistorySection.WeeksAgo -> 3
        is ChatHistorySection.MonthsAgo -> 4
        else -> 100
    }

    // Today and Yesterday score 0 because each is already alone in its group.
    fun ChatHistorySection.value() = when (this) {
        is ChatHistorySection.Today, is ChatHistorySection.Yesterday -> 0
        is ChatHistorySection.DaysAgo -> this.days
        is ChatHistorySection.WeeksAgo -> this.weeks
        is ChatHistorySection.MonthsAgo -> this.months
        else -> 0
    }

    if (first == null) return if (second == null) 0 else -1
    if (second == null) return 1

    val firstGroup = first.group()
    val secondGroup = second.group()

    // Smaller groups first
    return if (firstGroup != secondGroup) (if (firstGroup < secondGroup) -1 else 1)
    // Smaller values first
    else first.value() - second.value()
}


/**
 * Checks run from newest to oldest and the first match wins, so each later test only sees dates
 * the earlier ones rejected. Pinned is never returned here.
 */
fun dateSectionsSelector(conversation: Conversation): ChatHistorySection {
    val date = conversation.lastAskTimestamp
    return when {
        date.isToday() -> ChatHistorySection.Today
        date.isYesterday() -> ChatHistorySection.Yesterday
        // A date that failed isYesterday but whose daysAgo() is 0 or 1 is raised to 2, so for
        // example 1 becomes DaysAgo(2).
        date.isLessThanAWeekAgo() -> ChatHistorySection.DaysAgo(
            date.daysAgo().toInt().coerceAtLeast(2)
        )

        date.isLessThanAMonthAgo() -> ChatHistorySection.WeeksAgo(date.weeksAgo().toInt())
        date.isLessThanAYearAgo() -> ChatHistorySection.MonthsAgo(date.monthsAgo().toInt())
        else -> ChatHistorySection.MoreThanAYear
    }
}

@Composable
fun SectionLabel(
    section: ChatHistorySection,
    expanded: Boolean,
    toggleExpand: (ChatHistorySection, Boolean) -> Unit
) {
    // The when covers every subtype of the sealed class, so adding a section fails to compile
    // until it gets a label here. Plural entries get the count twice: once to pick the plural form
    // and once as the format argument.
    val label = when (section) {
        is ChatHistorySection.Pinned -> stringResource(R.string.pinned)
        is ChatHistorySection.Today -> stringResource(R.string.today)
        is ChatHistorySection.Yesterday -> stringResource(R.string.yesterday)
        is ChatHistorySection.DaysAgo -> pluralStringResource(
            R.plurals.days_ago,
            section.days,
            section.days
        )

        is ChatHistorySection.WeeksAgo -> pluralStringResource(
            R.plurals.weeks_ago,
            section.weeks,
            section.weeks
        )

        is ChatHistorySection.MonthsAgo -> pluralStringResource(
            R.plurals.months_ago,
            section.months,
            section.months
        )

        is ChatHistorySection.MoreThanAYear -> stringResource(R.string.more_than_a_year)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Only reports the requested new state; the caller must update expanded for the
                // arrow to change.
                toggleExpand(section, !expanded)
            },
        verticalAlignment = Alignment.CenterVertically) {
        Text(
            modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
            text = label.toUpperCase(Locale.current),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontSize = 12.sp,
            fontFamily = gskPrecisionFontFamily,
        )
        // Takes the leftover width so the arrow icon sits at the row's right end.
        Spacer(Modifier.weight(1f))
        Icon(
            painter = painterResource(if (expanded) R.drawable.ic_arrow_up_24 else R.drawable.ic_arrow_down_24),
            contentDescription = "",
            modifier = Modifier.padding(start = 8.dp)
        )
    }
}
