/*
 * Pairs a finished answer with its question and the ask, start and finish times.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import java.util.Date

data class FullAnswer(
    val answer: String,
    val question: String,
    val ask_timestamp: Date,
    val completion_started_at: Date,
    val completion_finished_at: Date,
)
