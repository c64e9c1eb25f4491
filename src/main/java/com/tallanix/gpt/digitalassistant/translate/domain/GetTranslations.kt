/*
 * Fetches the translation chat history, from cache or not as asked, and maps each header to a
 * Translation summary. Headers without question display data are dropped, and a missing
 * translation strategy gives empty language and document lists.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import android.util.Log

class GetTranslations(private val translateRepository: TranslateRepository) : suspend (Boolean) -> List<Translation> {
    override suspend operator fun invoke(useCache: Boolean): List<Translation> {
        return try {
            translateRepository.getHistory(useCache).filter { conversationHeader ->
                conversationHeader.questionDisplayData != null
            }.map { conversation ->
                Translation(
                    conversation.chatId,
                    conversation.settings.title,
                    conversation.questionAction,
                    conversation.questionDisplayData,
                    conversation.lastAskTimestamp,
                    conversation.settings.processingStrategyTranslation?.languages ?: emptyList(),
                    conversation.settings.processingStrategyTranslation?.docs ?: emptyList(),
                )
            }
        } catch (e: Exception) {
            // Any failure, from the repository or the mapping, returns an empty list instead of
            // propagating.
            Log.w("GetTranslations", "Exception $e")
            emptyList()
        }
    }
}
