/*
 * A null from the local source counts as a cache miss. Each remote fetch of languages, history or
 * mime types writes its result into the local source before returning it, so the next cached read
 * is served locally. Settings bypass the local source entirely.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.chat.data.ConversationHeader
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.translate.model.TranslateSettings

/**
 * Accessing data from the remote source for settings, and from local and remote source
 * for languages, translation history and document mime types
 */
class TranslateRepository(
    private val localDataSource: TranslateLocalDataSource,
    private val remoteDataSource: TranslateRemoteDataSource
) {

    suspend fun getSettings(chatId: String): TranslateSettings {
        return fetchRemoteSettings(chatId)
    }

    /**
     * With cached false the local source is not read, but the fresh remote list still overwrites
     * the cached one.
     */
    suspend fun getLanguages(cached: Boolean): List<Language> {
        return if (cached) {
            localDataSource.getLanguages() ?: run {
                return getLanguagesRemote()
            }
        } else {
            return getLanguagesRemote()
        }
    }

    private suspend fun getLanguagesRemote(): List<Language> {
        return remoteDataSource.getLanguages().let { languages ->
            localDataSource.setLanguages(languages)
            languages
        }
    }

    private suspend fun fetchRemoteSettings(chatId: String): TranslateSettings {
        return remoteDataSource.getSettings(chatId)
    }

    suspend fun getHistory(useCache: Boolean = true): List<ConversationHeader> {
        return if (useCache) {
            localDataSource.getTranslations() ?: run {
                return fetchRemoteTranslations()
            }
        } else {
            return fetchRemoteTranslations()
        }
    }

    /**
     * Unlike languages and history, this has no flag to skip the cache; while the local source
     * returns a list, the remote source is never called.
     */
    suspend fun getAllowedDocumentMimeTypes(): List<DocumentMimeType> {
        return localDataSource.getAllowedDocumentMimeTypes() ?: run {
            return fetchRemoteAllowedDocumentMimeTypes()
        }
    }

    private suspend fun fetchRemoteAllowedDocumentMimeTypes(): List<DocumentMimeType> {
        return remoteDataSource.getAllowedDocumentMimeTypes().let {
            localDataSource.setAllowedDocumentMimeTypes(it)
            it
        }
    }

    private suspend fun fetchRemoteTranslations(): List<ConversationHeader> {
        // If the remote call throws, setTranslations is never reached, so a failed fetch leaves
        // the cached history as it was.
        val conversationHeaders = remoteDataSource.getTranslations()
        localDataSource.setTranslations(conversationHeaders)
        return conversationHeaders
    }


}
