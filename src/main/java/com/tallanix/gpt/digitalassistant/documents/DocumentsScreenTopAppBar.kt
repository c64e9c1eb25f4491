/*
 * Builds the documents screen's top app bar on the shared conversation bar. It reads the quota,
 * message and collapse states during composition, so changes to them recompose the bar. A menu
 * choice toggles the history sheet flag, starts a new chat in the view model, or calls the quota
 * callback.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.chat.data.ChatQuotas
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationOptions
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationTopAppBar
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationViewModel

private class DocumentsScreenTopAppBar(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val viewModel: ConversationViewModel,
    private val openQuota: () -> Unit,
    private val quotas: State<ChatQuotas?>,
    private val messages: State<List<ChatMessage>>,
    private val isCollapsed: State<Boolean>,
    private val showHistorySheet: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Worked example for the quota check: with a quota of 100 credits, 25 used is more than 20
        // and shows the button, while exactly 20 does not; null quotas hide it. New chat is
        // enabled only when at least one message exists.
        ConversationTopAppBar(
            title = stringResource(R.string.title_documents_screen),
            // Warn once more than a fifth of the individual quota has been used
            showQuotaButton =
                quotas.value?.let { it.individual.creditsUsed > 0.2f * it.individual.creditsQuota }
                    ?: false,
            enableNewChat = messages.value.isNotEmpty(),
            isCollapsed = isCollapsed.value,
            scrollBehavior = scrollBehavior,
            onClick = {
                when (it) {
                    ConversationOptions.History -> showHistorySheet.value = !showHistorySheet.value
                    ConversationOptions.NewChat -> viewModel.newChat()
                    ConversationOptions.Quota -> openQuota()
                }
            },
        )
    }
}
