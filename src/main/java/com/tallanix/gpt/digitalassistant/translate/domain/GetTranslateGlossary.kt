/*
 * Loads the translate glossaries from the chat repository and returns them in a Result; an
 * exception is logged as a warning and then returned as a failure.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.Glossary
import com.tallanix.gpt.digitalassistant.chat.domain.ChatRepository

class GetTranslateGlossary(private val chatRepository: ChatRepository) {
    suspend operator fun invoke(): Result<List<Glossary>> {
        return try {
            Result.success(chatRepository.getTranslateGlossary())
        }
        catch (e: Exception) {
            Log.w("getTranslateGlossary", "Exception $e");
            Result.failure(e)
        }
    }
}
