/*
 * Renders one compliance item as a tappable list row with a system icon, a title and a due-date
 * line whose wording, warning icon and tint all come from the item's due date. TaskRow formats the
 * due date first and then reads overdue status back from that text's "Overdue" prefix, so the
 * string from getDueDate drives both the icon choice and its colour. Scheduled change requests
 * also get a state icon before the date. The helpers keep no state and are evaluated on each
 * composition.
 */
package com.tallanix.gpt.digitalassistant.tasks.view.taskList

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.systemPainter
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.systemTint
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.utils.daysAgo
import com.tallanix.gpt.digitalassistant.utils.isAfterToday
import com.tallanix.gpt.digitalassistant.utils.isToday

import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Taps hand the same compliance back to onCLick, and when enabled is false the clickable modifier
 * ignores them.
 */
@Composable
fun TaskRow(
    compliance: Compliance,
    enabled: Boolean = true,
    onCLick: (Compliance) -> Unit = {}
) {

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(integerResource(id = R.integer.inset_end).dp)
            .clickable(enabled) {
                onCLick(compliance)
            },
    ) {
        Icon(
            painter = systemPainter(compliance.systemId),
            modifier = Modifier
                .size(size = integerResource(id = R.integer.approval_row_icon_size).dp),
            contentDescription = "",
            tint = systemTint(compliance.systemId)
        )
        // weight(1f) lets the text column take whatever width the leading icon leaves.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .padding(integerResource(id = R.integer.padding).dp)
        ) {

            // Because softWrap is false, a long title is cut with an ellipsis rather than wrapped
            // onto a second line.
            Text(
                text = compliance.rowTitle(),
                overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.SemiBold,
                softWrap = false,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = integerResource(R.integer.approval_row_padding_bottom).dp)
            )

            val dueDate = getDueDate(compliance.dueDate)
            // Overdue status is parsed from the formatted text, so rewording the "Overdue" branch
            // of getDueDate also changes the icon and tint chosen below.
            val isOverduePicker = isOverdue(dueDate)
            // This check uses the raw date rather than the text, and it is true for every past
            // date as well as anything up to 24 hours ahead.
            val nearDueDate = isNearDueDate(compliance.dueDate)

            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {

                // A painter exists only for scheduled change requests that carry a "state" entry.
                // Otherwise neither the icon nor its spacer is added.
                scheduledChangeRequestIconPainter(compliance = compliance)?.also {
                    Icon(
                        painter = it,
                        contentDescription = "SubTitle Icon",
                        modifier = Modifier
                            .size(size = integerResource(id = R.integer.disclosure_icon_size).dp)
                            .padding(bottom = integerResource(id = R.integer.approval_row_padding_bottom).dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                    Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
                }

                if (nearDueDate) {
                    Icon(
                        painter = painterResource(id = overdueIcon(isOverdue = isOverduePicker)),
                        modifier = Modifier
                            .size(size = integerResource(id = R.integer.disclosure_icon_size).dp)
                            .padding(
                                end = integerResource(R.integer.task_row_icon_padding_end).dp
                            ),
                        contentDescription = "",
                        tint = overdueTextColor(isOverdue = isOverduePicker)
                    )

                }
                Text(
                    text = dueDate,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier
                        .fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Future dates report a negative daysAgo, hence the abs. For example, a date three days ahead
 * gives -3, which becomes 3 and reads "Due in 3 days", while a date one day past reads "Overdue by
 * 1 day". Any count of 1 or less takes the singular form.
 */
private fun getDueDate(date: Date): String {
    return if (date.isToday()) "Due Today"
    else if (date.isAfterToday()) {
        val daysAgo = abs(date.daysAgo())
        val pluralDays = if (daysAgo > 1) "$daysAgo days" else "$daysAgo day"
        "Due in $pluralDays"
    } else {
        val daysAgo = date.daysAgo()
        val pluralDays = if (daysAgo > 1) "$daysAgo days" else "$daysAgo day"
        "Overdue by $pluralDays"
    }
}

private fun isNearDueDate(date: Date): Boolean {
    // Both instants are truncated to whole hours since the epoch before subtracting. A date 30
    // hours ahead gives 30 and is not near, while one 10 hours past gives -10 and is.
    val dateHours = TimeUnit.MILLISECONDS.toHours(date.toInstant().toEpochMilli())
    val currentHours = TimeUnit.MILLISECONDS.toHours(
        Date().toInstant().toEpochMilli(),
    )
    return dateHours - currentHours <= 24
}

/**
 * The match ignores case, so it depends only on the prefix that getDueDate writes.
 */
private fun isOverdue(timestamp: String) = timestamp.startsWith("Overdue", ignoreCase = true)

/**
 * Overdue items get the float-component colour, and items that are only near due get the packed
 * ARGB amber.
 */
private fun overdueTextColor(isOverdue: Boolean) = if (isOverdue) {
    Color(1f, 0f, 0.20784314f)
} else {
    Color(0xFFF2AE00)
}

/**
 * The error glyph marks overdue items and the warning glyph marks items that are only near due.
 */
@DrawableRes
private fun overdueIcon(isOverdue: Boolean) = if (isOverdue) {
    R.drawable.baseline_error_24_filled
} else {
    R.drawable.baseline_warning_24_filled
}
/**
 * A non-null description wins, and the title is the fallback.
 */
private fun Compliance.rowTitle(): String {
    return this.description ?: this.title
}

/**
 * This has to be composable because painterResource can only be called during composition.
 */
@Composable
private fun scheduledChangeRequestIconPainter(compliance: Compliance): Painter? {
    return if (compliance.systemId == SystemId.SCHEDULED_CHANGE_REQUESTS) {
        val state = compliance.metadata?.get("state")

        if (state != null) {
            // "Implement" maps to a wrench and "Review" to an hourglass, and any other state value
            // falls back to the calendar icon.
            when (state) {
                "Implement" -> painterResource(id = R.drawable.wrench)
                "Review" -> painterResource(id = R.drawable.hour_glass_30)
                else -> {
                    painterResource(id = R.drawable.baseline_calendar_month_24)
                }
            }
        } else null

    } else null
}
