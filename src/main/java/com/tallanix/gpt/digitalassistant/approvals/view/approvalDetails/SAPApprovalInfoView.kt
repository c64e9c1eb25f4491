/*
 * Shows one approval's details in a modal bottom sheet. The top of the sheet has a header with the
 * title, a close button and the description. Below it come labelled rows for selected metadata
 * entries, a validity date range and a long description. SAPApprovalInfoView builds the sheet and
 * passes each row's label and text to SAPApprovalInfoRowView, which draws one label-over-value
 * block. The caller learns of closing through onDismiss, either from the sheet's own dismiss
 * request or after the close button's hide animation ends.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

import kotlinx.coroutines.launch

import java.text.DateFormat
import java.util.Locale

/**
 * A row appears only when its data is there. Metadata keys that are missing or mapped to null add
 * no row. Values that are not Strings show as empty text. The validity row needs both dates.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SAPApprovalInfoView(
    approval: Approval,
    onDismiss: () -> Unit,
) {
    // The sheet and the close button share this state, so the button can animate the sheet away
    // before reporting dismissal.
    val state = rememberModalBottomSheetState()
    // hide() is a suspend function and onClick is not, so the button launches it in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()

    val density = LocalDensity.current
    // Converts the bottom navigation bar inset from pixels to dp using the current density, e.g.
    // 126 px at density 3.0 gives 42 dp. That amount pads the bottom of the list so the last row
    // can scroll clear of the bar.
    val navBarBottomDp = with(density) {
        WindowInsets.navigationBars.getBottom(this).toDp()
    }

    // The empty dragHandle lambda removes the default handle. onDismissRequest covers dismissals
    // that the sheet itself starts.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = state,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {},
    ) {
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(bottom = navBarBottomDp)) {
            // The header is a single list item, so it scrolls together with the rows.
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = integerResource(R.integer.padding).dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the title all the width the icon leaves free. The title
                        // is therefore centred in that space rather than across the whole row.
                        Text(
                            text = approval.title,
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = integerResource(R.integer.bottom_sheet_title_text_size).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = gskPrecisionFontFamily,
                            textAlign = TextAlign.Center
                        )
                        // onDismiss runs in invokeOnCompletion, so it fires once the hide job
                        // ends, whether the job completes or is cancelled.
                        IconButton(
                            onClick = {
                                scope.launch {
                                    state.hide()
                                }
                                    .invokeOnCompletion {
                                        onDismiss()
                                    }
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                            )
                        }
                    }
                    // Uses the same font-size resource as the row labels, so the description
                    // matches them in size.
                    Text(
                        text = approval.description,
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.outlineVariant,
                        fontWeight = FontWeight.Normal,
                        fontSize = integerResource(R.integer.approval_details_row_title_font_weight).sp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )

                }
            }
            // metadata key to row title
            val mentioned = listOf("type" to "Type"
                , "businessProcess" to "Business process"
                , "businessSubprocess" to "Business subprocess"
                ,"environment" to "Environment"
                , "systemName" to "System Name"
                , "connector" to "Connector")
            // Rows follow the order of the mentioned list, not the map's order. Metadata keys
            // outside this list, other than longDescription, are never shown.
            mentioned.forEach { (key, title) ->
                approval.metadata?.get(key)?.let { value ->
                    item {
                        SAPApprovalInfoRowView(
                            title = title,
                            description = (value as? String) ?: ""
                        )
                    }
                }
            }

            val startDate = approval.approvalRequestedAt
            val endDate = approval.approvalDueAt
            // If only one of the two dates is present, the validity row is skipped entirely.
            if (startDate != null && endDate != null) {
                // The short US date style gives month/day/two-digit year, so the row reads like
                // "1/5/24 - 2/5/24".
                val formatter =
                    DateFormat.getDateInstance(DateFormat.SHORT, Locale.US)
                item {
                    SAPApprovalInfoRowView(
                        title = "Validity",
                        description = "${formatter.format(startDate)} - ${
                            formatter.format(
                                endDate
                            )
                        }"
                    )
                }
            }

            // The long description sits outside the mentioned list so that it always comes last,
            // after validity.
            val mentionedKey = "longDescription"
            approval.metadata?.get(mentionedKey)?.let { value ->
                item {
                    SAPApprovalInfoRowView(
                        title = "Detailed Description",
                        description = (value as? String) ?: ""
                    )
                }
            }
        }
    }
}

/**
 * Draws one labelled block: a muted label above a semi-bold value, with the whole block padded on
 * every side.
 */
@Composable
private fun SAPApprovalInfoRowView(
    title: String,
    description: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(integerResource(R.integer.padding).dp)
    ) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontWeight = FontWeight.Normal,
            fontSize = integerResource(R.integer.approval_details_row_title_font_weight).sp,
            style = MaterialTheme.typography.bodyMedium
        )
        // Puts space the size of the padding resource between the label and the value.
        Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
        Text(
            text = description,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.SemiBold,
            fontSize = integerResource(R.integer.approval_details_row_font_weight).sp,
            style = MaterialTheme.typography.titleMedium
        )
        // A trailing spacer of the same size adds to the column's padding, which widens the gap
        // before the next row.
        Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
    }
}
