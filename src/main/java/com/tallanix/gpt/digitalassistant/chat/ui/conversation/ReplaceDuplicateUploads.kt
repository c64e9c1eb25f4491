package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata

internal suspend fun ConversationViewModel.replaceDuplicateUploadsJob(
    toUpload: List<UploadMetadata>,
    chatId: String,
    onSuccess: () -> Unit,
    onError: (List<UploadValidationState>) -> Unit
) {
    // An empty list does nothing, and neither callback is invoked.
    if (toUpload.isNotEmpty()) {
        val files = toUpload.map { it.name }
        // Track the files being uploaded
        _uploads.value = files
        // Track upload error(s), if any
        uploadDocuments(chatId, toUpload).onSuccess {
            // onSuccess is passed through refreshSettings rather than called directly after the
            // upload.
            refreshSettings(chatId = chatId, followUp = { onSuccess() })
            _uploads.value = emptyList()
        }.onFailure {
            // Reset files in the UI as their upload is complete
            _uploads.value = emptyList()
            onError(listOf(UploadValidationState.UploadFailed(it.message ?: "Unknown error")))
        }
    }
}
