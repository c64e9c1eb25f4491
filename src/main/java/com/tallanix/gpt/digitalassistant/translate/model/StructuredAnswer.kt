/*
 * Holds an answer's structure type and its list of text translations.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class StructuredAnswer(
    val structureType: String,
    val textTranslate: List<TextTranslate>,
)
