/*
 * Feedback payload that ties a type and an optional comment to the user prompt it rates,
 * identified by userPromptId.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class ChatFeedbackBody(
    val userPromptId: Long,
    val type: String,
    val comment: String? = null
) {
    /**
     * Because type is an unrestricted String, these constants list known values but are not
     * enforced.
     */
    companion object {
        const val TYPE_POSITIVE = "positive"
        const val TYPE_NEUTRAL  = "neutral"
        const val TYPE_NEGATIVE = "negative"

        const val TYPE_NEGATIVE_INACCURATE = "inaccurate"
        const val TYPE_NEGATIVE_OFFENSIVE  = "offensive"
        const val TYPE_NEGATIVE_UNHELPFUL  = "unhelpful"
    }
}
