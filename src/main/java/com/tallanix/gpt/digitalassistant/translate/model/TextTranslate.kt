/*
 * Pairs a translated text with its source and target TranslateLanguage.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class TextTranslate(
    val from: TranslateLanguage,
    val to: TranslateLanguage,
    val text: String
)
