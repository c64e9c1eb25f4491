/*
 * Null-safe checks on ChatSettings that tell whether a Writing chat uses prompt-library mode or
 * the web-search model.
 */
@file:JvmName("ChatSettingsKt")

package com.tallanix.gpt.digitalassistant.chat.data

fun ChatSettings?.isInPromptMode(): Boolean {
    // A null receiver, any other mode, or a null writing strategy all give false.
    if (this == null || this.processingStrategy != "Writing") return false

    val processingStrategy = this.processingStrategyWriting
    return processingStrategy?.mode == ChatSettings.WRITING_MODE_PROMPT_LIBRARY
}

fun ChatSettings?.isWebSearch(): Boolean {
    if (this == null || this.processingStrategy != "Writing") return false

    val processingStrategy = this.processingStrategyWriting
    return processingStrategy?.model == ChatSettings.MODEL_WEB_SEARCH
}
