/*
 * Progress update in a streamed reply: a code, its description, data and suggested_msg.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class StreamProgress(
    val code: String,
    val data: List<String>,
    val code_description: String,
    val suggested_msg: String
)
