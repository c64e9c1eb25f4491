/*
 * Holds one chat's configuration: a title, a quota flag, strategy names as plain strings, and one
 * nullable strategy object per processing mode. The string processingStrategy selects the mode;
 * the ChatSettingsKt extensions read processingStrategyWriting only when it equals "Writing".
 */
package com.tallanix.gpt.digitalassistant.chat.data

import com.tallanix.gpt.digitalassistant.translate.model.QuestionDisplayData
import com.tallanix.gpt.digitalassistant.translate.model.TranslationProcessingStrategy

data class ChatSettings(
    val title: String,
    val enforceQuotas: Boolean,
    val followUpQuestionStrategy: String,
    val cachingStrategy: String,
    val processingStrategy: String,
    val processingStrategyQa: QaProcessingStrategy?,
    val questionDisplayData: QuestionDisplayData?,
    val processingStrategyWriting: WritingProcessingStrategy?,
    val processingStrategyDocAnalysis: DocsProcessingStrategy?,
    val processingStrategyTranslation: TranslationProcessingStrategy?,
    val processingModePromptLibrary: PromptModeProcessingStrategy?,
) {

    companion object {
        const val MODEL_GPT4 = "gpt-4"
        const val MODEL_GPT35 = "gpt-3.5-turbo"
        /**
         * isWebSearch compares this against the writing strategy's model, and isInPromptMode
         * compares WRITING_MODE_PROMPT_LIBRARY against its mode.
         */
        const val MODEL_WEB_SEARCH = "bing-grounding"
        const val WRITING_MODE_NORMAL = "normal"
        const val WRITING_MODE_PROMPT_LIBRARY = "promptLibrary"
    }
}
