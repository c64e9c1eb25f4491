/*
 * One chunk of a streamed chat reply; every field has a default, so a chunk can carry only the
 * parts it needs.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class StreamedChatResponse(
    val settings: ChatSettings? = null,
    val userPromptId: Long = 0,
    val citations: List<Citation> = listOf(),
    val instructionalErrorMessageId: String? = null,
    val partialAnswer: String? = null,
    val fullAnswer: FullAnswer? = null,
    val progress: StreamProgress? = null
)
