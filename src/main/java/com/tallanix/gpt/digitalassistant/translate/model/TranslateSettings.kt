/*
 * Holds translate settings: title and processing strategy can be reassigned, while quota,
 * follow-up and caching values stay fixed, and each per-mode strategy object may be null.
 */
package com.tallanix.gpt.digitalassistant.translate.model

import com.tallanix.gpt.digitalassistant.chat.data.DocsProcessingStrategy
import com.tallanix.gpt.digitalassistant.chat.data.QaProcessingStrategy
import com.tallanix.gpt.digitalassistant.chat.data.WritingProcessingStrategy

/**
 * As a data class, equals, hashCode and copy cover all nine constructor properties.
 */
data class TranslateSettings(
    var title: String,
    val enforceQuotas: Boolean,
    val followUpQuestionStrategy: String,
    val cachingStrategy: String,
    var processingStrategy: String,
    val processingStrategyQa: QaProcessingStrategy?,
    val processingStrategyWriting: WritingProcessingStrategy?,
    val processingStrategyDocAnalysis: DocsProcessingStrategy?,
    val processingStrategyTranslation: TranslationProcessingStrategy?,
) {
    companion object {
        const val MODEL_GPT4 = "gpt-4"
        const val MODEL_GPT35 = "gpt-3.5-turbo"
    }
}
