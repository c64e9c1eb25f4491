/*
 * Defines the prompt tabs, each holding its label's string resource ID.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.prompt

import com.tallanix.gpt.digitalassistant.R

enum class PromptTab(val label: Int) {
    All(R.string.txt_all_prompts),
    Saved(R.string.txt_saved_prompts)
}
