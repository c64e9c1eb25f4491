/*
 * Deletes a chat through the repository and returns a Result; any Exception is logged as a warning
 * and returned as a failure rather than thrown.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log

class DeleteChat(
  private val chatRepository: ChatRepository
) : suspend (String) -> Result<Unit> {
  override suspend operator fun invoke(chatId: String): Result<Unit> {
    return try {
      chatRepository.deleteConversation(chatId)
      Result.success(Unit)
    } catch (e: Exception) {
      Log.w("DeleteChat", "Exception $e")
      Result.failure(e)
    }
  }
}
