/*
 * Loads chat examples from the repository and keys them by exampleType, logging any exception and
 * returning it as a failed Result.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.ChatExample

class GetChatExamples(private val chatRepository: ChatRepository) :
    suspend () -> Result<Map<String, ChatExample>> {
    override suspend operator fun invoke(): Result<Map<String, ChatExample>> {
        return try {
            val examples = chatRepository.getChatExamples()
            // associateBy keeps the last example for a repeated exampleType, so earlier ones with
            // that key are dropped.
            val examplesMap = examples.associateBy { it.exampleType }

            Result.success(examplesMap)
        } catch (exception: Exception) {
            Log.e("GetChatExamples", "Exception $exception")
            Result.failure(exception)
        }
    }
}
