/*
 * Lays out SAP approvals as one column: a header with a status control for the whole list, then
 * one row per approval, each followed by spacing and an inset divider. Row changes go straight to
 * onStatusChange. Header changes go to onAllStatusChange with the whole list. The eligibility flag
 * from info enables or disables the header and every row alike.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalInfo

@Composable
fun ApprovalSAPView(
    list: List<SAPApproval>,
    info: ApprovalInfo?,
    onInfoClick: (over: SAPApproval) -> Unit,
    onStatusChange: (over: SAPApproval, status: ApprovalStatus) -> Unit,
    onAllStatusChange: (over: List<SAPApproval>, status: ApprovalStatus) -> Unit
) {
    // A null info leaves all controls enabled; only an explicit false from isEligibleForApproval
    // disables them.
    val isEligible = info?.isEligibleForApproval ?: true
    // Keyed on the list argument, so a later list argument replaces these rows.
    val approvals = remember(list) { mutableStateOf(list) }

    // Header status is Approve/Reject only when every row shares that status
    val approvedCount = approvals.value.count { it.status == ApprovalStatus.Approve }
    val rejectedCount = approvals.value.count { it.status == ApprovalStatus.Reject }
    // Approve is tested first, so an empty list yields Approve rather than None. Example: three
    // rows with two Approve and one Reject give counts 2 and 1, neither equals 3, so the header
    // shows None.
    val status = if (approvedCount == approvals.value.size) {
        ApprovalStatus.Approve
    } else if (rejectedCount == approvals.value.size) {
        ApprovalStatus.Reject
    } else {
        ApprovalStatus.None
    }
    Column (
        modifier = Modifier
            .fillMaxWidth()
            .padding(integerResource(R.integer.padding).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Spacer(Modifier.size(integerResource(R.integer.padding).dp))
        // The lambda reads approvals.value when it is invoked, so the header applies the chosen
        // status to the rows held in state at that moment.
        SAPHeaderView(isEligible, status, onStatusChange = { onAllStatusChange(approvals.value, it) } )
        Spacer(Modifier.size(integerResource(R.integer.padding).dp))
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        // Nothing in this function writes approvals, so changed statuses show only after the
        // caller passes a new list.
        approvals.value.forEach { approval ->
            Spacer(Modifier.size(integerResource(R.integer.padding).dp))
            SAPRowView(approval,
                enabled = isEligible,
                onInfoClick = onInfoClick,
                onStatusChange = onStatusChange)
            Spacer(Modifier.size(integerResource(R.integer.size_15).dp))
            HorizontalDivider(
                modifier = Modifier.padding(
                    start = integerResource(R.integer.padding).dp,
                    end = integerResource(R.integer.padding).dp
                ),
                color = MaterialTheme.colorScheme.outlineVariant)
        }
    }
}
