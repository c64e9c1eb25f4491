/*
 * Gives each upload outcome a type that carries a ready-made user message, which every subclass
 * builds from its constructor arguments. Only DuplicateFileError and ValidUpload keep the upload
 * itself for callers to use.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata

sealed class UploadValidationState(val message: String) {
    class DuplicateFileError(val document: UploadMetadata) :
        UploadValidationState("The file ${document.name} already exists")

    class EmptyError(fileName: String) :
        UploadValidationState("The file $fileName is empty. Please select a valid file and try again.")

    class ExtensionNotAllowed(extension: String) :
        UploadValidationState("$extension files are not allowed")

    class MaxSizeError(fileName: String, size: Int) :
        UploadValidationState("The file $fileName is too large. The maximum file size allowed is $size MB.")

    class ProviderNotAllowedError(fileName: String) :
        UploadValidationState("Unable to upload $fileName, only documents from OneDrive can be uploaded")

    /**
     * The given text follows a fixed prefix, so "x" becomes "Some files failed to upload: x".
     */
    class UploadFailed(message: String) :
        UploadValidationState("Some files failed to upload: $message")

    class ValidUpload(val document: UploadMetadata) :
        UploadValidationState("")
}
