/*
 * Serializable holder for the single isPlusOneApproval flag of approval metadata.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

data class ApprovalMetadata(val isPlusOneApproval: Boolean) : Serializable
