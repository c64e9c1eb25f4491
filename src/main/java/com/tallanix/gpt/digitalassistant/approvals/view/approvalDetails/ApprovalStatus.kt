/*
 * Approval decision values; None covers undecided rows and a mixed header.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

enum class ApprovalStatus {
    Reject,
    Approve,
    None
}
