/*
 * Opens one fixed prompt-library page by passing its constant address to the Context.openLink
 * extension of the caller's Context.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import android.content.Context
import com.tallanix.gpt.digitalassistant.utils.openLink

private const val PROMPT_LIBRARY_LINK =
    "https://teams.corp.example/sites/Prompt%20Library/SitePages/Prompt-Library.aspx"

fun openPromptLibrary(context: Context) {
    context.openLink(PROMPT_LIBRARY_LINK)
}
