/*
 * Serializable wrapper for the approval-eligibility flag read from JSON key can_be_approved.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ApprovalInfo(@SerializedName("can_be_approved") var isEligibleForApproval: Boolean) : Serializable
