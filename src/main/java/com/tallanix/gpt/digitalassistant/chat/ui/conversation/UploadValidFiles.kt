/*
 * Sends only the ValidUpload documents from the first list of a validation result to the view
 * model. It shows their names in _uploads while the request runs, and empties that list once the
 * upload succeeds or fails.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

suspend fun uploadValidFiles(
    result: Pair<List<UploadValidationState>, List<UploadValidationState>>,
    model: ConversationViewModel,
    chatId: String,
    onSuccess: () -> Unit,
    onError: (List<UploadValidationState>) -> Unit
) {
    val validUploads = result.first
        .filterIsInstance<UploadValidationState.ValidUpload>()
        .map { it.document }

    // With no valid uploads, the function returns without touching _uploads or calling either
    // callback.
    if (validUploads.isEmpty()) return

    model._uploads.value = validUploads.map { upload -> upload.name }
    // A failure turns into one UploadFailed entry that holds the error message, or a fallback text
    // when the message is null.
    model.uploadDocuments(chatId, validUploads).fold(
        onSuccess = {
            model.refreshSettings(chatId) {
                // onSuccess runs only through the callback passed to refreshSettings.
                onSuccess()
            }
            model._uploads.value = listOf()
        },
        onFailure = { error ->
            model._uploads.value = listOf()
            onError(
                listOf(
                    UploadValidationState.UploadFailed(
                        error.message ?: "Unknown error"
                    )
                )
            )
        }
    )
}
