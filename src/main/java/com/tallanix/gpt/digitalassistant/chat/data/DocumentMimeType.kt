/*
 * Maps one MIME type string to its list of file extensions.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class DocumentMimeType(
    val mimeType: String,
    val fileExtensions: List<String>
)
