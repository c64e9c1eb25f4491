/*
 * Renders approvals as a full-size lazy column of rows separated by inset dividers, passing the
 * tapped approval to onClick.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalList

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Approval

/**
 * All four edge paddings default to zero, and the caller owns listState, which holds the scroll
 * position.
 */
@Composable
fun ApprovalList(
    start: Dp = 0.dp,
    top: Dp = 0.dp,
    end: Dp = 0.dp,
    bottom: Dp = 0.dp,
    listState: LazyListState,
    approvals: List<Approval>,
    onClick: (Approval) -> Unit = {}
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = start, top = top, end = end, bottom = bottom),
        state = listState
    ) {
        // Items are addressed by index without keys, and an empty list draws nothing.
        items(approvals.size) { index ->
            ApprovalRow(approvals[index], { value -> onClick(value) })
            // A divider follows every row, including the last, inset on both sides by the integer
            // padding resource read as dp.
            HorizontalDivider(
                modifier = Modifier
                    .padding(
                        start = integerResource(id = R.integer.padding).dp,
                        end = integerResource(id = R.integer.padding).dp
                    ),
                color = MaterialTheme.colorScheme.outlineVariant
            )
        }
    }
}
