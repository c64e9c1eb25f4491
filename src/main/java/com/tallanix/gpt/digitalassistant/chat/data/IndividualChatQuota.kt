/*
 * Carries used, total and remaining credits as three independent float values.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class IndividualChatQuota(val creditsUsed: Float, val creditsQuota: Float, val creditsRemaining: Float)
