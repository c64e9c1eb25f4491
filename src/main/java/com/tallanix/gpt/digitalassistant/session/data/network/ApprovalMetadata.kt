package com.tallanix.gpt.digitalassistant.session.data.network

data class ApprovalMetadata(val isPlusOneApproval: Boolean)
