/*
 * In-memory store for languages, allowed document MIME types and translation headers. Each value
 * stays null until its setter runs, which lets callers tell not loaded from a loaded empty list.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.chat.data.ConversationHeader
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.translate.model.Language
import okhttp3.internal.toImmutableList

class TranslateLocalDataSource {
    private companion object {
        const val TAG = "TranslateLocalDataSource"
    }

    private var documentMimeTypes: List<DocumentMimeType>? = null
    private var languages: List<Language>? = null
    private var translations: List<ConversationHeader>? = null

    fun setLanguages(languages: List<Language>) {
        // Kept as a read-only list; each later call replaces it wholesale, as the other setters
        // do.
        this.languages = languages.toImmutableList()
    }

    fun setAllowedDocumentMimeTypes(mimeTypes: List<DocumentMimeType>) {
        documentMimeTypes = mimeTypes.toImmutableList()
    }

    fun setTranslations(translations: List<ConversationHeader>) {
        this.translations = translations.toImmutableList()
    }

    fun getAllowedDocumentMimeTypes(): List<DocumentMimeType>? = documentMimeTypes

    fun getLanguages(): List<Language>? = languages

    fun getTranslations(): List<ConversationHeader>? = translations
}
