/*
 * Groups a model name and temperature with a replaceable document list.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class DocsProcessingStrategy(
    val model: String,
    val temperature: Float,
    var docs: List<Document>
)
