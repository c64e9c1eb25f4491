/*
 * Fetches the document MIME types the repository allows for translation, wrapping the list in a
 * Result and logging any exception as a warning before returning it as a failure.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType

class GetAllowedTranslateMimeTypes(private val translateRepository: TranslateRepository) {
    suspend operator fun invoke(): Result<List<DocumentMimeType>> {
        return try {
        Result.success(translateRepository.getAllowedDocumentMimeTypes())
        }
        catch (e: Exception) {
            Log.w("GetAllowedMimeTypes", "Exception $e");
            Result.failure(e)
        }
    }
}
