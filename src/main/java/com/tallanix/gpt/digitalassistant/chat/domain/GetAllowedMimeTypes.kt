/*
 * Fetches the allowed document MIME types from the repository as a callable suspend function. Any
 * exception is logged as a warning and returned as a failed Result instead of being thrown.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType

class GetAllowedMimeTypes(private val chatRepository: ChatRepository) :
    suspend () -> Result<List<DocumentMimeType>> {
    override suspend operator fun invoke(): Result<List<DocumentMimeType>> {
        return try {
            val response = chatRepository.getAllowedDocumentMimeTypes()
            Result.success(response)
        } catch (exception: Exception) {
            Log.w("GetAllowedMimeTypes", "Exception $exception")
            Result.failure(exception)
        }
    }
}
