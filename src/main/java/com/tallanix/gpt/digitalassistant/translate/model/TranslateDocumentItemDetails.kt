/*
 * Per-language document translation result; only its status can change after creation.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class TranslateDocumentItemDetails(
    val languageEnglishName: String,
    val errorMessage: String?,
    var status: TranslateStatus,
    val url: String?
)
