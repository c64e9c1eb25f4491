/*
 * Optional assistant text with a mutable consumed flag that defaults to true.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

internal data class AssistantMessage(val text: String? = null, var consumed: Boolean = true)
