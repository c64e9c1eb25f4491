/*
 * Carries a numeric topic id with short and full detail texts.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class Feedback(
    val topicId: Int,
    val basicDetails: String,
    val fullDetails: String
)
