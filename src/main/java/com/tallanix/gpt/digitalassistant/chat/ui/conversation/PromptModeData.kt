/*
 * Immutable holder of two boundary flags, a label and an end-button flag; every field has a
 * default.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

data class PromptModeData(
    val isStart: Boolean = false,
    val isEnd: Boolean = false,
    val label: String = "",
    val showEndButton : Boolean = false,
)
