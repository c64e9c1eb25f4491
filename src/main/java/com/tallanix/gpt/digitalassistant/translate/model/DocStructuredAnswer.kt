/*
 * Pairs a structure type label with the document translation result it carries.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class DocStructuredAnswer(
    val structureType: String,
    val docTranslate: DocTranslate,
)
