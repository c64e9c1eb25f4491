/*
 * Groups approvals under a title and derives selection and disabled status from the current
 * members, which stay reassignable.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.model

import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.isDisabled

data class ApprovalGroup(
    val title: String,
    val description: String,
    var members: List<Approval>,
    var isSelected: Boolean = false
) {
    fun selectedCount(): Int = members.count { it.isSelected }
    /**
     * Returns false for an empty members list; count above likewise yields zero.
     */
    fun hasDisabledMember(): Boolean = members.any { it.isDisabled }
}
