/*
 * Maps one source language and its numeric id to allowed target languages.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class GlossarySupportedLanguage(
    val sourceLanguage: String,
    val glossaryFromLanguageId: Int,
    val supportedToLanguages: List<String>
)
