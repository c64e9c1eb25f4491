/*
 * Pairs an approval with a mutable decision status, starting at None, and an optional rejection
 * reason.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import java.io.Serializable

data class SAPApproval(
    val approval: Approval,
    var status: ApprovalStatus = ApprovalStatus.None,
    var rejectionReason: String? = null
): Serializable
