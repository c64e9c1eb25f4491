/*
 * Fixes the three export formats, pairing the document type sent to the repository with the saved
 * file's extension.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

sealed class ExportDocumentOptions(
    val documentType: String,
    val documentExtension: String
) {
    object Word : ExportDocumentOptions("message-to-docx", "docx")
    object Excel : ExportDocumentOptions("message-to-xlsx", "xlsx")
    object PowerPoint : ExportDocumentOptions("message-to-pptx", "pptx")
}
