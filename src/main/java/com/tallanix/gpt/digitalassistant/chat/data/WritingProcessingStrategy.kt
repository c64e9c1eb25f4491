/*
 * Bundles a model name, temperature, concise-tone flag and mode into one value.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class WritingProcessingStrategy(
    val model: String,
    val temperature: Float,
    val conciseTone: Boolean,
    val mode: String
)
