/*
 * Turns a Prompt into the settings used for prompt mode processing.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class PromptModeProcessingStrategy(
    val metadata: String,
    val label: String,
    val systemPrompt: String,
    val userPromptContext: String
) {
    companion object {
        /**
         * A null system prompt or user context becomes an empty string, and for id 7 the metadata
         * is the quoted text '{\"promptId\": 7}'.
         */
        fun fromPrompt(prompt: Prompt) = PromptModeProcessingStrategy(
            metadata = "\'{\\\"promptId\\\": ${prompt.id}}\'",
            label = prompt.title,
            systemPrompt = prompt.systemPrompt ?: "",
            userPromptContext = prompt.userContext ?: ""
        )
    }
}
