/*
 * Deletes a named translate document through the chat API and reports the outcome as a Result
 * instead of throwing.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator

class DeleteTranslateDocument(private val chatApi: ChatApiMediator) {


    suspend operator fun invoke(documentName: String): Result<Unit> {
        return try {
            // Whatever this call returns is discarded; getting past it without an exception is the
            // only thing that counts as success.
            chatApi.deleteTranslateDocument(documentName)
            Result.success(Unit)
        }
        catch (e: Exception) {
            Log.w("DeleteTranslateDocument", "Exception $e");
            Result.failure(e)
        }
    }
}
