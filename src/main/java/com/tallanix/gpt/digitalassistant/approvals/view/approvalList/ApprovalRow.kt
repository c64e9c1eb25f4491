/*
 * Renders one approval as a clickable list row with a tinted leading icon, a headline, a subtitle,
 * an optional date line and a trailing chevron. ApprovalRow builds the layout. It asks
 * systemPainter and systemTint for the icon and colour that match the approval's systemId. It
 * calls generateSubtitleView for the middle line and getDueDate to turn approvalRequestedAt into
 * text. The helpers keep no state of their own: each reads only its arguments, resources and the
 * current theme, so they can be called in any order.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalList

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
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
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.headline
import com.tallanix.gpt.digitalassistant.session.data.network.subtitle
import com.tallanix.gpt.digitalassistant.utils.daysAgo
import com.tallanix.gpt.digitalassistant.utils.isAfterToday
import com.tallanix.gpt.digitalassistant.utils.isToday

import java.util.Date

import kotlin.math.abs

/**
 * Draws one approval row. onClick receives the same approval that was passed in, and it defaults
 * to a no-op so the row can be shown without handling taps.
 */
@Composable
fun ApprovalRow(approval: Approval, onClick: (approval: Approval) -> Unit = {}) {
    // Padding comes before clickable in the modifier chain, so the outer inset sits outside the
    // tap target and only the inner content responds to clicks.
    Row(modifier = Modifier
        .padding(integerResource(id = R.integer.inset_end).dp)
        .clickable { onClick(approval) }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // A null or unlisted systemId falls through to the warning icon and a red tint in the two
        // helper functions.
        Icon(
            systemPainter(approval.systemId), contentDescription = "",
            modifier = Modifier.size(integerResource(R.integer.approval_row_icon_size).dp),
            tint = systemTint(approval.systemId)
        )
        // weight(1f) gives the text column all the width the two icons leave, which keeps the
        // chevron pinned to the end of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(integerResource(id = R.integer.padding).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = approval.headline(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = integerResource(id = R.integer.approval_row_padding_bottom).dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium
            )
            // The subtitle composes its own layout, and for some systems it may draw nothing at
            // all.
            generateSubtitleView(approval)
            // The date line is composed only when approvalRequestedAt is non-null; otherwise the
            // column ends after the subtitle.
            approval.approvalRequestedAt?.let { date ->
                Text(
                    text = getDueDate(date),
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.Normal,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.bodySmall
                )}
        }
        Icon(
            painterResource(R.drawable.chevron_right_24), contentDescription = "",
            modifier = Modifier.size(integerResource(R.integer.disclosure_icon_size).dp),
            tint = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}

/**
 * Builds the date label from three cases, checked in order: today, a later day, or an earlier day.
 * The singular "day" is used whenever the count is 1 or less.
 */
private fun getDueDate(date: Date): String {
    return when {
        // Today is tested first, so a same-day date never reaches the day-count branches below.
        date.isToday() -> "Due Today"
        date.isAfterToday() -> {
            // abs makes the count positive whatever sign daysAgo gives for a later date. For
            // example, a daysAgo of -3 yields "Due in 3 days".
            val day = abs(date.daysAgo())
            "Due in ${if (day > 1) "$day days" else "$day day"}"
        }
        else -> {
            // Any date that is neither today nor later uses daysAgo as it stands. For example, 1
            // yields "Waiting for 1 day" and 5 yields "Waiting for 5 days".
            val day = date.daysAgo()
            "Waiting for ${if (day > 1) "$day days" else "$day day"}"
        }
    }}

/**
 * Computes the subtitle text once and then picks a layout by systemId: icon plus text, progress
 * ring plus text, or plain text.
 */
@Composable
fun generateSubtitleView(approval: Approval) {
    val value = approval.subtitle()
    when (approval.systemId) {
        SystemId.SERVICE_NOW_CHANGES -> {
            // For SERVICE_NOW_CHANGES, the leading icon is chosen from the subtitle text itself
            // through serviceNowIconPainter.
            Row(
                modifier = Modifier
                    .padding(bottom = integerResource(id = R.integer.approval_row_padding_bottom).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = serviceNowIconPainter(value),
                    contentDescription = "SubTitle Icon",
                    modifier = Modifier.size(integerResource(id = R.integer.disclosure_icon_size).dp)
                        .padding(bottom = integerResource(id = R.integer.approval_row_padding_bottom).dp),
                    tint = MaterialTheme.colorScheme.onBackground
                )
                Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
                Text(
                    value,
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Normal,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        SystemId.SAIL_POINT_CERT -> {
            // Here the subtitle is read as "done/total". For example, "3/4" splits into ["3","4"]
            // and parses to [3.0, 4.0]. That gives a progress of 0.75, shown beside "Completed
            // 3/4".
            val values = value.split("/")
            val result = values.mapNotNull { it -> it.toFloatOrNull() }
            // values.size == 2 requires exactly one slash, and result.size == 2 requires both
            // parts to parse as numbers. If either check fails, for instance "3/4/5" or "a/4",
            // nothing is drawn for the subtitle.
            if (result.size == 2 && values.size == 2) {
                val progressValue = result.first()/result.last()
                Row(
                    modifier = Modifier
                        .padding(bottom = integerResource(id = R.integer.approval_row_padding_bottom).dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // progress is passed as a lambda, the form this Material 3 overload takes. The
                    // ring reads the ratio computed above.
                    CircularProgressIndicator(
                        progress = { progressValue },
                        modifier = Modifier.size(integerResource(R.integer.size_25).dp),
                        color = MaterialTheme.colorScheme.secondary,
                        trackColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                    Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
                    Text(
                        "Completed $value",
                        modifier = Modifier
                            .fillMaxSize()
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Normal,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        else -> {
            // Every other system, including a null systemId, shows the subtitle as plain text of
            // up to two lines.
            Text(
                value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = integerResource(id = R.integer.approval_row_padding_bottom).dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Normal,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Maps a system to its leading icon, and related ids share one drawable. For example, all four
 * SAIL_POINT ids use the pyramid. A null or unlisted id gets the warning icon.
 */
@Composable
fun systemPainter(systemId: SystemId?): Painter {
    return when (systemId) {
        SystemId.SERVICE_NOW_CHANGES, SystemId.SERVICE_NOW, SystemId.SCHEDULED_CHANGE_REQUESTS ->
            painterResource(id = R.drawable.account_circle_outline)

        SystemId.SAIL_POINT_CERT, SystemId.SAIL_POINT, SystemId.SAIL_POINT_CERT_DECISION, SystemId.SAIL_POINT_CERT_DETAILS ->
            painterResource(id = R.drawable.pyramid)

        SystemId.MY_HOSTING -> painterResource(id = R.drawable.dots_circle)
        SystemId.MY_LEARNING, SystemId.MY_LEARNING_RO -> painterResource(id = R.drawable.book_outline)
        SystemId.GRP -> painterResource(id = R.drawable.outline_stars_24)
        SystemId.FIELDGLASS_TIMESHEET -> painterResource(id = R.drawable.fieldglass_spreadsheet)
        SystemId.TNE -> painterResource(id = R.drawable.flight_takeoff)
        SystemId.FIELDGLASS_COMPLEMENTARY_WORKER -> painterResource(R.drawable.fieldglass_outsourced_worker)
        SystemId.WORKDAY_LEAVE_TASKS, SystemId.WORKDAY_LEAVE_REQUESTS ->
            painterResource(R.drawable.alpha_w_circle_outline)

        SystemId.SHAREPOINT -> painterResource(R.drawable.baseline_cloud_queue_24)
        SystemId.SAP_GRC_ACCESS_REQUEST, SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
            painterResource(R.drawable.alpha_s_circle_outline)

        else -> painterResource(R.drawable.warning_amber_24)
    }
}

/**
 * Returns a light-theme or dark-theme RGB colour for each system, given as 0–255 components.
 * isDarkTheme defaults to the device setting but can be passed explicitly, for instance to render
 * a fixed theme. Ids without a case, and null, are tinted Color.Red.
 */
@Composable
fun systemTint(systemId: SystemId?, isDarkTheme :Boolean = isSystemInDarkTheme()): Color {
    return when (systemId) {
        SystemId.SERVICE_NOW_CHANGES, SystemId.SERVICE_NOW, SystemId.SCHEDULED_CHANGE_REQUESTS ->
            if (isDarkTheme) Color(167,208,146) else Color(79,183,70)
        SystemId.SAIL_POINT_CERT ->
            if (isDarkTheme) Color(156,146,206) else Color(101,91,163)
        // SAIL_POINT_CERT has its own colour above, while SAIL_POINT and SAIL_POINT_CERT_DECISION
        // share this pair.
        SystemId.SAIL_POINT, SystemId.SAIL_POINT_CERT_DECISION ->
            if (isDarkTheme) Color(239,72,154) else Color(220,35,97)
        SystemId.MY_HOSTING ->
            if (isDarkTheme) Color(245,145,111) else Color(244,123,79)
        SystemId.MY_LEARNING, SystemId.MY_LEARNING_RO ->
            if (isDarkTheme) Color(236,120,105) else Color(215,68,57)
        SystemId.GRP ->
            if (isDarkTheme) Color(132,101,199) else Color(80,51,142)
        SystemId.FIELDGLASS_TIMESHEET ->
            if (isDarkTheme) Color(178,143,46) else Color(158,123,86)
        SystemId.TNE ->
            if (isDarkTheme) Color(88,155,53) else Color(51,110,19)
        // FIELDGLASS_COMPLEMENTARY_WORKER and the two WORKDAY ids below use identical colour
        // pairs, so they differ only by icon.
        SystemId.FIELDGLASS_COMPLEMENTARY_WORKER ->
            if (isDarkTheme) Color(84,216,205) else Color(41,182,170)
        SystemId.WORKDAY_LEAVE_TASKS, SystemId.WORKDAY_LEAVE_REQUESTS ->
            if (isDarkTheme) Color(84,216,205) else Color(41,182,170)
        SystemId.SHAREPOINT ->
            if (isDarkTheme) Color(78,136,205) else Color(38,80,159)
        SystemId.SAP_GRC_ACCESS_REQUEST, SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
            if (isDarkTheme) Color(64,100,186) else Color(38,59,110)
        else -> Color.Red
    }
}

/**
 * Picks the SERVICE_NOW_CHANGES subtitle icon by exact, case-sensitive string match. Any text
 * other than "Implement" or "Review", including an empty one, shows the calendar icon.
 */
@Composable
fun serviceNowIconPainter(subtitle: String): Painter {
    return when (subtitle) {
        "Implement" -> painterResource(id = R.drawable.wrench)
        "Review" -> painterResource(id = R.drawable.hour_glass_30)
        else -> painterResource(id = R.drawable.baseline_calendar_month_24)
    }
}
