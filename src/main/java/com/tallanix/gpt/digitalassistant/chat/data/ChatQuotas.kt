/*
 * Groups one individual quota with a list of quota detail entries.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class ChatQuotas(
    val individual: IndividualChatQuota,
    val details: List<QuotaDetails>
)
