/*
 * Passes each streamed translation response to the conversation update, along with the context and
 * action that started the request.
 */
package com.tallanix.gpt.digitalassistant.translate.viewModel

import android.content.Context
import com.tallanix.gpt.digitalassistant.translate.model.QuestionActionType
import com.tallanix.gpt.digitalassistant.translate.model.TranslateStreamResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TranslateViewModel.collectChatStream(
    result: Flow<TranslateStreamResponse>,
    context: Context,
    action: QuestionActionType
) {
    // collectLatest cancels an unfinished update for an older response once a newer one arrives.
    result.collectLatest {
        if (it != null){
            updateConversation(context,action,it)
        }
    }
}
