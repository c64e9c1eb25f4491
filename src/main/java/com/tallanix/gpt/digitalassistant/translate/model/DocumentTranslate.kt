/*
 * Describes one document's translation into one language, with its status, an optional URL and an
 * optional error message.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class DocumentTranslate(
    val languageEnglishName: String,
    val docName: String,
    val errorMessage: String?,
    val status: TranslateStatus,
    val url: String?,
)
