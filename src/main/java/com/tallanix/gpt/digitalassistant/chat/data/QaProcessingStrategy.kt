/*
 * Groups the model, temperature and snippet sources for question-answer processing.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class QaProcessingStrategy(
    val model: String,
    val temperature: Float,
    val snippetSources: List<String>
)
