/*
 * Deletes a named document through the API, then calls the repository's document-conversation
 * loader with false. If either step throws an Exception, it is logged and returned as a failed
 * Result.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator

class DeleteDocument(
  private val chatApi: ChatApiMediator,
  private val chatRepository: ChatRepository
) : suspend (String) -> Result<Unit> {
  override suspend operator fun invoke(documentName: String): Result<Unit> {
    return try {
      chatApi.deleteDocument(documentName)
      // Runs only when the delete call returned without throwing.
      chatRepository.getDocumentConversations(false)
      Result.success(Unit)
    } catch (e: Exception) {
      Log.w("DeleteChat", "Exception $e")
      Result.failure(e)
    }
  }
}
