/*
 * Tracks one asynchronous document-translation request for a user prompt, with its completion
 * flag, an optional timestamp and an optional structured answer.
 */
package com.tallanix.gpt.digitalassistant.translate.model

import java.util.Date

data class DocumentTranslateAsyncProcess(
    val userPromptId: Long,
    val asyncProcess: String,
    val askTimestamp: Date?,
    val instructionalErrorMessageId: String?,
    val asyncProcessCompleted: Boolean,
    val structuredAnswer: DocStructuredAnswer?,
)
