/*
 * A Compose navigation destination for the chat screen. It reads the optional mode and prompt
 * arguments from the back stack entry. When the session is active or expired it shows
 * ConversationScreen and forwards a pending assistant message if one has text. Otherwise it shows
 * a loading view inside the scaffold's padding. The session state is read on every invocation, so
 * a change in the session switches between the two views.
 */
package com.tallanix.gpt.digitalassistant

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.AssistantMessage
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationScreen
import com.tallanix.gpt.digitalassistant.session.Session

internal class MainActivityChatDestination(
    private val auth: State<Session?>,
    private val assistantMessage: AssistantMessage?,
    private val activity: MainActivity,
    private val innerPadding: PaddingValues
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Either value is null when the entry has no arguments or the key is missing, and both are
        // passed on unchanged.
        val mode = navBackStackEntry.arguments?.getString("mode")
        val prompt = navBackStackEntry.arguments?.getString("prompt")
        // An expired session still renders the chat, so only null or any other session value falls
        // back to loading.
        if (auth.value is Session.Active || auth.value is Session.Expired) {
            // Non-empty assistant message text is passed along with the route's prompt; the chat
            // uses the prompt once the message is consumed. Null or empty text falls through to
            // the prompt branch.
            assistantMessage?.text?.takeIf { s -> s.isNotEmpty() }?.let {
                // Remembered per activity, so the quota callback keeps its identity across
                // recompositions instead of being rebuilt each time.
                val openQuotaPage: () -> Unit = remember(activity) {
                    { activity.navController.navigate(Route.Chat.Quota.value) }
                }
                ConversationScreen(
                    mode = mode,
                    initialPrompt = prompt,
                    openQuota = openQuotaPage,
                    message = assistantMessage,
                )
            } ?: run {
                // This is a separate remember call site from the branch above, so switching
                // branches creates a fresh callback.
                val openQuotaPage: () -> Unit = remember(activity) {
                    { activity.navController.navigate(Route.Chat.Quota.value) }
                }
                ConversationScreen(
                    mode = mode,
                    initialPrompt = prompt,
                    openQuota = openQuotaPage
                )
            }
        } else {
            LoadingView(innerPadding)
        }
    }
}
