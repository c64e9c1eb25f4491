/*
 * Renders the chat history as a bottom-anchored lazy list, with mode headers between messages and
 * a suggestions panel when there are no chats. It reads chats, settings, examples, snippet bundles
 * and the switching marker from the view model's LiveData. It reverses the chats and emits them
 * into a reverse-layout column, so the first element emitted sits at the bottom. Two helpers
 * compute per-message prompt-mode data from neighbouring answers and the active settings. Two
 * other private helpers pick suggestion texts and detect the answer at which the mode was
 * switched.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.chat.data.ChatExample
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.data.SnippetBundle
import com.tallanix.gpt.digitalassistant.chat.data.isInPromptMode

@Composable
fun ConversationList(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    viewModel: ConversationViewModel
) {
    // Observed values recompose this function when the LiveData changes; missing chats and
    // examples default to empty collections.
    val allChats by viewModel.chats.observeAsState(emptyList())
    val settings by viewModel.settings.observeAsState()
    val chatExamples by viewModel.chatExamples.observeAsState(emptyMap())
    val latestMessageWhenSwitching by viewModel.latestMessageWhenSwitching.observeAsState()
    val snippetBundles by viewModel.snippetSources.observeAsState()
    // The bundle stays null until bundles arrive; with no settings an empty source list is passed.
    val selectedBundle = snippetBundles?.let {
        selectedBundle(it, settings?.processingStrategyQa?.snippetSources ?: listOf())
    }

    // Because reverseLayout is true, items emitted first appear lowest on screen, and the list
    // starts at the bottom.
    LazyColumn(
        modifier.background(MaterialTheme.colorScheme.background).fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 24.dp),
        reverseLayout = true,
        verticalArrangement = Arrangement.Top
    ) {
        // Null until settings are observed, so the header comparisons below treat a null strategy
        // as just another mode.
        val processingStrategy = settings?.processingStrategy

        if (allChats.isNotEmpty()) {
            // After reversing, index 0 is the bottom-most message and index + 1 is the message
            // shown just above it.
            val listInDescOrderOfCreatedTimestamp = allChats.reversed()

            // When the bottom message's mode differs from the active strategy, a header for the
            // active strategy is emitted first and appears beneath it.
            if (listInDescOrderOfCreatedTimestamp.first().mode != processingStrategy) {
                item { ModeHeaderView(viewModel, processingStrategy, false) }
            }

            listInDescOrderOfCreatedTimestamp.forEachIndexed { index, msg ->
                if (isLastMessageWhenSwitching(msg, latestMessageWhenSwitching)) {
                    item { ModeHeaderView(viewModel, msg.mode, false) }
                }

                item {
                    when (msg) {
                        is ChatMessage.ReceivedAnswer -> {
                            // The global prompt-mode flag only affects the fourth field of the
                            // result; the message's own settings decide whether any data is
                            // produced.
                            val hasDifferentAdjacentProfile = extractPromptModeData(
                                settings.isInPromptMode(),
                                msg,
                                index,
                                listInDescOrderOfCreatedTimestamp
                            )

                            ReceivedMessageItem(viewModel, msg, hasDifferentAdjacentProfile)
                        }
                        is ChatMessage.Sent -> {
                            // Sent and partial items receive data computed from the active
                            // settings and the bottom message, not from this message's position.
                            val hasDifferentProfileAfterInProgressMessage =
                                extractPromptModeDataForInProgress(
                                    settings, listInDescOrderOfCreatedTimestamp
                                )
                            SentMessageItem(
                                msg,
                                viewModel,
                                hasDifferentProfileAfterInProgressMessage
                            )
                        }
                        is ChatMessage.PartialAnswer -> {
                            val hasDifferentProfileAfterInProgressMessage =
                                extractPromptModeDataForInProgress(
                                    settings, listInDescOrderOfCreatedTimestamp
                                )
                            PartialAnswerItem(
                                viewModel,
                                msg,
                                hasDifferentProfileAfterInProgressMessage
                            )
                        }
                    }
                }

                // The oldest message gets a closing header with the flag set, which is drawn at
                // the top of the list.
                if (index == listInDescOrderOfCreatedTimestamp.size - 1) {
                    item {
                        ModeHeaderView(
                            viewModel,
                            msg.mode,
                            true
                        )
                    }
                } else {
                    // A header is placed above a message whenever the message emitted next has a
                    // different mode.
                    if (msg.mode != listInDescOrderOfCreatedTimestamp[index + 1].mode) {
                        item { ModeHeaderView(viewModel, msg.mode, false) }
                    }
                }
            }
        } else {
            item {
                // Only shown when the history is empty; the header below is always drawn in this
                // same item.
                if (viewModel.showSuggestions.value) {
                    SuggestionsView(
                        getSuggestions(chatExamples, processingStrategy, selectedBundle),
                        remember(viewModel) { { i -> viewModel.text.value = i; viewModel.showSuggestions.value = false } },
                        remember(viewModel) { { viewModel.showSuggestions.value = false } },
                    )
                }
                ModeHeaderView(viewModel, processingStrategy, true)
            }
        }
    }
}

fun extractPromptModeDataForInProgress(
    settings: ChatSettings?,
    listInDescOrderOfCreatedTimestamp: List<ChatMessage>
): PromptModeData? {
    // Returns null outside prompt mode, so callers render without profile grouping.
    return if (settings.isInPromptMode()) {
        val currentLabel = settings?.processingModePromptLibrary?.label ?: ""
        // An empty list counts as different; a bottom message that is not a received answer yields
        // a null label, which never equals currentLabel.
        val isPredecessorMsgDifferentProfileFromCurrent = if (listInDescOrderOfCreatedTimestamp.isNotEmpty()) {
            val latestMsg = listInDescOrderOfCreatedTimestamp.first() as? ChatMessage.ReceivedAnswer
            latestMsg?.settings?.processingModePromptLibrary?.label != currentLabel
        } else {
            true
        }
        // The difference flag fills the first slot, while the second and fourth slots are always
        // true.
        PromptModeData(
            isPredecessorMsgDifferentProfileFromCurrent,
            true,
            currentLabel,
            true
        )
    } else {
        null
    }
}

fun extractPromptModeData(
    isInPromptMode: Boolean,
    msg: ChatMessage.ReceivedAnswer,
    index: Int,
    listInDescOrderOfCreatedTimestamp: List<ChatMessage>
): PromptModeData? {
    return if (msg.settings.isInPromptMode()) {
        val currentLabel = msg.settings.processingModePromptLibrary?.label ?: ""
        // Index + 1 is the older neighbour; for [A(X), B(X)], with both in prompt mode, A's flag
        // is false because B shares label X.
        val isSuccessorMsgDifferentProfileFromCurrent =
            if (index != listInDescOrderOfCreatedTimestamp.lastIndex) {
                val nextMsg = listInDescOrderOfCreatedTimestamp.getOrNull(
                    index + 1
                ) as? ChatMessage.ReceivedAnswer
                val nextMsgLabel = nextMsg?.settings?.processingModePromptLibrary?.label
                !(nextMsg?.settings?.isInPromptMode() == true && (nextMsgLabel == currentLabel))
            } else {
                true
            }
        // At index 0 there is no newer neighbour, so the flag is true.
        val isPredecessorMsgDifferentProfileFromCurrent = if (index != 0) {
            val prevMsg =
                listInDescOrderOfCreatedTimestamp.getOrNull(index - 1) as? ChatMessage.ReceivedAnswer
            val prevMsgLabel = prevMsg?.settings?.processingModePromptLibrary?.label
            !(prevMsg?.settings?.isInPromptMode() == true && (prevMsgLabel == currentLabel))
        } else {
            true
        }
        // The last field is true only for the bottom-most answer whose newer-side flag is true
        // while the active settings are in prompt mode.
        PromptModeData(
            isSuccessorMsgDifferentProfileFromCurrent,
            isPredecessorMsgDifferentProfileFromCurrent,
            currentLabel,
            isPredecessorMsgDifferentProfileFromCurrent && isInPromptMode && index == 0
        )
    } else {
        null
    }
}

private fun getSuggestions(
    chatExamples: Map<String, ChatExample>,
    processingMode: String?,
    selectedBundle: SnippetBundle?,
): List<String> {
    // In QA mode with a selected bundle, examples keyed by the bundle name win. For example,
    // bundle "Docs" with no "Docs" key falls back to the "QA" entry.
    val chatExample = if (processingMode == "QA" && selectedBundle != null) {
        if (chatExamples.containsKey(selectedBundle.bundleName)) {
            chatExamples[selectedBundle.bundleName]
        } else {
            chatExamples[processingMode]
        }
    } else {
        chatExamples[processingMode]
    }
    // An unknown key yields no suggestions rather than an error.
    return chatExample?.examples ?: emptyList()
}

private fun isLastMessageWhenSwitching(message: ChatMessage, switchingId: Long?): Boolean {
    // Only answers can match, and only when a switching id exists and equals the answer's user
    // prompt id.
    return if (message is ChatMessage.ReceivedAnswer) {
        val isUserPromptMatchingLatestMessageWhenSwitching =
            message.userPromptId == switchingId
        switchingId != null && isUserPromptMatchingLatestMessageWhenSwitching
    } else {
        false
    }
}
