/*
 * Routes user actions from one lazy-list item of SAP approvals in one of two ways: into
 * caller-owned MutableState flags that open dialogs, or straight into the view model. Rejections
 * and bulk approvals only record the selection and raise a flag. Other statuses call
 * updateSAPApprovals with the approval's systemId.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalDetailsViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Approval

class ApprovalDetailsItem(
    val list: List<SAPApproval>,
    val viewModel: ApprovalDetailsViewModel,
    val approval: Approval,
    val sapApprovalInfo: MutableState<SAPApproval?>,
    val showSAPAInfo: MutableState<Boolean>,
    val selectedApprovals: MutableState<List<SAPApproval>?>,
    val showSAPARejectView: MutableState<Boolean>,
    val showApproveConfirmAlert: MutableState<Boolean>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // This is read on each recomposition, and while the details are null, ApprovalSAPView
        // receives a null info.
        val approvalDetails = viewModel.approvalDetails.value
        val approvalDetailsInfo = approvalDetails?.approvalInfo

        ApprovalSAPView(
            list = list,
            info = approvalDetailsInfo,
            onInfoClick = {
                sapApprovalInfo.value = it
                showSAPAInfo.value = true
            },
            onStatusChange = { sapApproval, status ->
                if (status == ApprovalStatus.Reject) {
                    // A single rejection is wrapped as a one-item selection, so the reject view
                    // handles it the same way as a bulk rejection.
                    selectedApprovals.value = listOf(sapApproval)
                    showSAPARejectView.value = true
                } else {
                    viewModel.updateSAPApprovals(approval.systemId, listOf(sapApproval), status)
                }
            },
            onAllStatusChange = { sapApprovals, status ->
                selectedApprovals.value = sapApprovals
                if (status == ApprovalStatus.Reject) {
                    showSAPARejectView.value = true
                } else if (status == ApprovalStatus.Approve) {
                    // A bulk approve waits for confirmation, whereas a single approve is sent at
                    // once.
                    showApproveConfirmAlert.value = true
                } else {
                    viewModel.updateSAPApprovals(approval.systemId, sapApprovals, status)
                }
            }
        )
    }
}
