/*
 * Wraps a single message string as one export request body.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class ExportDocumentRequestBody(
    val message: String,
)
