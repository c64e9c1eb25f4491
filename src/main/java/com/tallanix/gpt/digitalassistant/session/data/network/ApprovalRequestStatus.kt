package com.tallanix.gpt.digitalassistant.session.data.network

/*
* ApprovalRequestStatus describes an approve or reject decision on an approval request
* */
data class ApprovalRequestStatus(
    val approve: Boolean, val rejectionReason : String, val data: List<DataItem>? = null, val itemId: String? = null)
