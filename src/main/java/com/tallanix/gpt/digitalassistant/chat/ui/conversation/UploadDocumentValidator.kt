/*
 * Picks which validation state a proposed upload gets by running checks in a fixed order and
 * returning the first failure, or ValidUpload when all pass. The class is itself a function of
 * type (UploadMetadata, List<DocumentMimeType>) -> UploadValidationState, so an instance can be
 * passed wherever that function is expected. The file list given at construction is used only by
 * the duplicate check.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata

class UploadDocumentValidator(
    private val currentFiles: List<Document>,
) : (UploadMetadata, List<DocumentMimeType>) -> UploadValidationState {

    override operator fun invoke(
        upload: UploadMetadata,
        mimeTypes: List<DocumentMimeType>
    ): UploadValidationState {
        return when {
            // The provider check runs first, so an upload from another source gets this error even
            // if it is also empty or oversized.
            !allowedProvider(upload) -> UploadValidationState.ProviderNotAllowedError(fileName = upload.name)
            isEmpty(upload) -> UploadValidationState.EmptyError(fileName = upload.name)
            exceedsMaxSize(upload) -> UploadValidationState.MaxSizeError(
                fileName = upload.name,
                size = MAX_UPLOAD_SIZE_IN_MB
            )
            isDuplicate(upload) -> UploadValidationState.DuplicateFileError(document = upload)
            !isExtensionAllowed(upload, mimeTypes) -> UploadValidationState.ExtensionNotAllowed(
                extension = upload.extension()
            )
            else -> UploadValidationState.ValidUpload(upload)
        }
    }

    private fun isEmpty(document: UploadMetadata): Boolean {
        return document.size <= 0
    }

    /**
     * The limit is 31,457,280 bytes, and a file of exactly that size passes.
     */
    private fun exceedsMaxSize(upload: UploadMetadata): Boolean {
        // 30 MB in bytes
        return upload.size > (MAX_UPLOAD_SIZE_IN_MB * 1024 * 1024)
    }

    private fun isDuplicate(document: UploadMetadata): Boolean {
        // Names must match exactly, including case.
        return currentFiles.any { it.name == document.name }
    }

    private fun allowedProvider(upload: UploadMetadata): Boolean {
        // A URI with no host gives false, which leads to ProviderNotAllowedError.
        return upload.uri.host?.startsWith(ONE_DRIVE) ?: false
    }

    /**
     * Accepts any extension listed by any of the given mime types. An empty mimeTypes list rejects
     * every upload that reaches this check.
     */
    private fun isExtensionAllowed(
        upload: UploadMetadata,
        mimeTypes: List<DocumentMimeType>
    ): Boolean =
        mimeTypes.map { it.fileExtensions }
            .flatten().distinct()
            .contains(upload.extension())

    companion object {
        const val MAX_UPLOAD_SIZE_IN_MB = 30
        const val ONE_DRIVE = "com.microsoft.skydrive"
    }
}
