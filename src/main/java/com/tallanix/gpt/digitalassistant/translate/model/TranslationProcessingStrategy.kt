package com.tallanix.gpt.digitalassistant.translate.model

import com.tallanix.gpt.digitalassistant.chat.data.Document

/**
 * Languages, docs and glossary can be reassigned after creation. Equality and `copy` include their current
 * values.
 */
data class TranslationProcessingStrategy(
    val model: String,
    val temperature: Float,
    var languages: List<String>,
    var docs: List<Document>,
    var glossary: Int
)
