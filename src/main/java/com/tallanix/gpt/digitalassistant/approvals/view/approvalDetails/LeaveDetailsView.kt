/*
 * Renders a leave breakdown as a three-column table: a header row of localized labels, then one
 * row for each LeaveDetail with its date, day of the week and total units. An empty list draws
 * nothing, not even the header. Header and data cells use the same weights and spacers so their
 * columns line up. Data cells use a different font-size resource and a heavier weight than the
 * labels.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.LeaveDetail
import com.tallanix.gpt.digitalassistant.ui.spaceBetween

@Composable
fun LeaveDetailsView(list: List<LeaveDetail>) {
    // Returning before the Column means an empty list leaves no top padding or header behind, so
    // callers can pass any list without checking it first.
    if (list.isEmpty())
        return

    // Only the top edge is padded, by an integer resource converted to dp, to separate the table
    // from whatever the caller places above it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 0.dp,
                top = integerResource(R.integer.padding).toFloat().dp,
                end = 0.dp,
                bottom = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){

        // This is the header row. Its cell weights and spacers must stay identical to the data
        // rows below, or the labels drift out of line with their values.
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // An explicit fontSize and fontWeight take precedence over the same fields in the
            // style, so bodyMedium supplies only what these parameters leave unset.
            Text(
                text = stringResource(id = R.string.leave_date),
                modifier = Modifier.weight(0.33f),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = integerResource(R.integer.approval_details_row_title_font_weight).sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyMedium
            )
            // size sets both width and height, and in a Row the width makes a fixed gap. The
            // equally weighted cells split what is left, so with width W and gap g each column
            // gets (W − 2g) / 3.
            Spacer(Modifier.size(integerResource(R.integer.padding).toFloat().dp))
            Text(
                text = stringResource(id = R.string.leave_day_of_week),
                modifier = Modifier.weight(.33f),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = integerResource(R.integer.approval_details_row_title_font_weight).sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.size(integerResource(R.integer.padding).toFloat().dp))
            Text(
                text = stringResource(id = R.string.leave_total_units),
                modifier = Modifier.weight(0.33f),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = integerResource(R.integer.approval_details_row_title_font_weight).sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // One row is drawn for each entry, in list order. Each data row, including the last, gets
        // spaceBetween as bottom padding, while the header row has none.
        list.forEach { leaveDetail ->
            Row(
                modifier = Modifier.padding(bottom = spaceBetween),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Fields go straight to Text with no formatting, so they appear exactly as stored
                // in the LeaveDetail.
                Text(
                    text = leaveDetail.date,
                    modifier = Modifier.weight(0.33f),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = integerResource(R.integer.approval_details_row_font_weight).sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.size(integerResource(R.integer.padding).toFloat().dp))
                Text(
                    text = leaveDetail.day_of_the_week,
                    modifier = Modifier.weight(0.33f),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = integerResource(R.integer.approval_details_row_font_weight).sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.size(integerResource(R.integer.padding).toFloat().dp))
                Text(
                    text = leaveDetail.total_units,
                    modifier = Modifier.weight(0.33f),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = integerResource(R.integer.approval_details_row_font_weight).sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}
