package com.tallanix.gpt.digitalassistant.translate.model

/**
 * Represents a translation language.
 *
 * @property languageEnglishName The English name of the language.
 */
data class TranslateLanguage (val languageEnglishName: String)
