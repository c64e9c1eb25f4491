package com.tallanix.gpt.digitalassistant.ui.widgets.approvals

import com.tallanix.gpt.digitalassistant.session.data.network.Approval

/**
 * One system's approvals on the widget: the first few items and the system's whole count.
 */
data class ApprovalWidgetData(
    val items: List<Approval>,
    val count: Int,
)
