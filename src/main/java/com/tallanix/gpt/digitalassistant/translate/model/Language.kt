/*
 * Describes one language by its code, English name, native name and common flag.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class Language(
    val languageCode: String,
    val languageEnglishName: String,
    val languageNativeName:String,
    val commonLanguage:Boolean
)
