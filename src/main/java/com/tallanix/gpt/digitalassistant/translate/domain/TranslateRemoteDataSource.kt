/*
 * Unwraps the translate API's response envelopes into plain lists and settings, passing each call
 * straight to TranslateApi with no caching or error handling, so any exception from the API
 * reaches the caller.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.chat.data.ConversationHeader
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.translate.model.TranslateSettings

class TranslateRemoteDataSource(private val repository: TranslateApi) {
    suspend fun getLanguages(): List<Language> {
        return repository.getLanguages().languages
    }

    /**
     * Settings are fetched per chat id and returned exactly as the API gives them.
     */
    suspend fun getSettings(chatId: String): TranslateSettings {
        return repository.getSettings(chatId)
    }

    suspend fun getTranslations(): List<ConversationHeader> {
        return repository.getTranslationHistory().data
    }

    suspend fun getAllowedDocumentMimeTypes(): List<DocumentMimeType> {
        return repository.getDocumentMimeTypes().mimeTypes
    }
}
