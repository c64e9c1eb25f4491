/*
 * Closed set of three singleton options (Quota, History and NewChat), so a when over them needs no
 * else branch.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

sealed class ConversationOptions{
   data object Quota: ConversationOptions()
   data object History: ConversationOptions()
   data object NewChat: ConversationOptions()
}
