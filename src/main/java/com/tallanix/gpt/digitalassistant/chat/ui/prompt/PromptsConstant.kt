/*
 * Holds a shared string constant pointing to the prompt library page.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.prompt

object PromptsConstant {
    const val PROMPT_LIBRARY = "https://teams.example/sites/Prompt%20Library/SitePages/Prompt-Library.aspx"
}
