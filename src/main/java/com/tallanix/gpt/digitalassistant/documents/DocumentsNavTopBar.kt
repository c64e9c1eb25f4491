/*
 * Maps the shared conversation bar onto the documents screen. ConversationTopAppBar draws the bar
 * with the documents title, and each of the three options it reports calls one of the lambdas
 * passed in. The flags and the scroll behaviour pass straight through to it.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationOptions
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationTopAppBar

/**
 * Top bar of the documents screen: the conversation bar under the documents title (as
 * DocumentsScreenTopAppBar draws it), with history, quota and new chat.
 */
@Composable
fun DocumentsNavTopBar(
    scrollBehavior: TopAppBarScrollBehavior,
    toggleHistorySheet: () -> Unit,
    newChat: () -> Unit,
    openQuota: () -> Unit,
    showQuotaWarning: Boolean,
    enableNewChat: Boolean,
    isCollapsed: Boolean,
) {
    // The quota flag is handed over under the bar's own name, showQuotaButton.
    ConversationTopAppBar(
        title = stringResource(R.string.title_documents_screen),
        showQuotaButton = showQuotaWarning,
        enableNewChat = enableNewChat,
        isCollapsed = isCollapsed,
        scrollBehavior = scrollBehavior,
        onClick = {
            when (it) {
                // No option is handled here, so any screen state an option changes stays with the
                // caller.
                ConversationOptions.History -> toggleHistorySheet()
                ConversationOptions.NewChat -> newChat()
                ConversationOptions.Quota -> openQuota()
            }
        },
    )
}
