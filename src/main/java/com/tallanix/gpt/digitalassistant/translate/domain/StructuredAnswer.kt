/*
 * One parsed structured answer: text answers fill textTranslate with docTranslate null, while
 * other types leave textTranslate empty and carry docTranslate.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.translate.model.DocTranslate
import com.tallanix.gpt.digitalassistant.translate.model.TextTranslate

data class StructuredAnswer(
    val structureType: String,
    val textTranslate: List<TextTranslate>,
    val docTranslate: DocTranslate?,
)
