/*
 * The allowed-MIME-types reply, as plain strings and as typed DocumentMimeType entries.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class AllowedMimeTypesResponse(
    val data: List<String>,
    val mimeTypes: List<DocumentMimeType>
)
