/*
 * Four fixed request kinds; declaration order sets each constant's ordinal.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

enum class RequestType {
    ApproveReject,
    ApprovalLink,
    UserRequest,
    Submit
}
