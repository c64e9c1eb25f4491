/*
 * Opens the details screen for an approval. SAIL_POINT_CERT approvals go to the group details
 * route and all others go to the plain details route. Both pop the back stack down to the
 * approvals list, which stays on the stack below the new screen.
 */
package com.tallanix.gpt.digitalassistant

import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId

fun MainActivity.navigateToApprovalDetails(approval: Approval) {
    if (approval.systemId == SystemId.SAIL_POINT_CERT) {
        navController.navigate(Route.TasksAndApprovals.ApprovalGroupDetails(approval).value) {
            popUpTo(Route.TasksAndApprovals.Approvals().value)
        }
    } else {
        navController.navigate(Route.TasksAndApprovals.ApprovalDetails(approval).value) {
            popUpTo(Route.TasksAndApprovals.Approvals().value)
        }
    }
}
