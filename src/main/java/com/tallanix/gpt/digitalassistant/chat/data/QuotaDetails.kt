/*
 * Reports token and credit use for one model and quota type.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class QuotaDetails(
    val model: String,
    val quotaType: String,
    val usedTokens: Int,
    val creditsUsed: Float
)
