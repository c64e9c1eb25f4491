/*
 * Wraps the approval-details action inputs in a no-argument function object, so invoking it later
 * passes them unchanged to invokeApprovalDetailsAction and returns its result.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import android.content.Context
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalDetailsViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Approval

class ApprovalDetailsAction(
    private val type: RequestType,
    private val approval: Approval,
    private val model: ApprovalDetailsViewModel,
    private val context: Context,
    private val function: (Any?) -> Any?,
) : () -> Any?{
    override fun invoke(): Any {
        return invokeApprovalDetailsAction(type, approval, model, context, function)
    }
}
