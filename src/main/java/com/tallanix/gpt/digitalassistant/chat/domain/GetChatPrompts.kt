/*
 * Fetches chat prompts, taking them from the cache when useCache is true, and groups them into
 * lists by type. Within each list the prompts keep the order the repository returned.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.Prompt
import java.util.concurrent.CancellationException

class GetChatPrompts(private val chatRepository: ChatRepository) :
    suspend (Boolean) -> Result<Map<String, List<Prompt>>> {
    override suspend operator fun invoke(useCache: Boolean): Result<Map<String, List<Prompt>>> {
        // runCatching catches every Throwable, so fold rebuilds the Result and lets only the
        // cancellation case escape as a throw.
        return runCatching {
            val prompts =
                chatRepository.getChatPrompts(useCache)
            prompts.groupBy { it.type }
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { exception ->
                // Cancellation must propagate instead of being wrapped
                if (exception is CancellationException) throw exception
                Result.failure(exception)
            }
        )
    }
}
