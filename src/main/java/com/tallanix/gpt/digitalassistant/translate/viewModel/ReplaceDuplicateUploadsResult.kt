/*
 * Uploads documents to a chat while publishing their names as in-progress uploads, then refreshes
 * settings on success or reports a single failure state.
 */
package com.tallanix.gpt.digitalassistant.translate.viewModel

import android.content.Context
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.UploadValidationState

internal suspend fun TranslateViewModel.replaceDuplicateUploadsResult(
    toUpload: List<UploadMetadata>,
    chatId:String,
    context: Context,
    onSuccess: () -> Unit,
    onError: (List<UploadValidationState>) -> Unit
) {
    // An empty list returns at once, so neither callback fires.
    if (toUpload.isEmpty()) return

    _uploads.value = toUpload.map { it.name }
    uploadTranslateDocuments(chatId,toUpload).onSuccess {
        // onSuccess is passed as the refreshSettings callback rather than called directly.
        refreshSettings(context, chatId) {
            onSuccess()
        }

        _uploads.value = emptyList()
    }.onFailure { ex ->
        _uploads.value = emptyList()
        onError(listOf(UploadValidationState.UploadFailed(ex.message ?: "Unknown error")))
    }
}
