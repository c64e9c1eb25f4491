/*
 * Compose screen for a chat conversation. It gets its view model from Koin, observes the view
 * model's LiveData streams and starts the conversation once. It then lays out a top bar with a
 * mode selector, a bottom bar with strategy-specific controls above the input box, optional
 * sheets, and the message list with a scroll-to-top control. No control keeps its own copy of the
 * settings: each one copies the observed settings with one field changed, passes the result to
 * updateSettings, and redraws from whatever settings are observed next. selectedBundle decides
 * which snippet bundle appears selected in the QA source picker.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleStartEffect
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.SnippetBundle
import com.tallanix.gpt.digitalassistant.chat.data.SnippetBundleList
import com.tallanix.gpt.digitalassistant.chat.data.isInPromptMode
import com.tallanix.gpt.digitalassistant.chat.data.isWebSearch
import com.tallanix.gpt.digitalassistant.chat.ui.history.ChatHistory
import org.koin.androidx.compose.koinViewModel
import org.koin.core.qualifier.named

@Composable
internal fun ConversationScreen(
    mode: String? = null,
    initialPrompt: String?,
    message: AssistantMessage? = null,
    openQuota: () -> Unit
) {
    // The sheet flags are held with remember, not rememberSaveable, so they last only while this
    // composable stays in composition.
    var showHistorySheet by remember { mutableStateOf(false) }
    var showDisclaimerSheet by remember { mutableStateOf(false) }
    var showChatPromptsSheet by remember { mutableStateOf(false) }
    // The named qualifier picks one specific Koin definition of ConversationViewModel, and the
    // same instance is returned on every recomposition.
    val viewModel = koinViewModel<ConversationViewModel>(
        qualifier = named("conversations")
    )

    // Only snippetSources, activeChat, settings and quotas start out as null; the list streams
    // start out empty, so isNotEmpty and the history sheet need no null checks.
    val snippetBundleList by viewModel.snippetSources.observeAsState()
    val messages by viewModel.chats.observeAsState(emptyList())
    val conversations by viewModel.conversations.observeAsState(emptyList())
    val pinnedChats by viewModel.pinned.observeAsState(emptyList())
    val activeChat by viewModel.activeChat.observeAsState()
    val settings by viewModel.settings.observeAsState()
    val quotas by viewModel.quotas.observeAsState()

    // Keyed on Unit, this runs once each time the screen enters composition. Flipping consumed
    // means a later entry takes the else branch instead of sending the same message again, and a
    // null message text is sent as an empty string.
    LaunchedEffect(Unit) {
        if (message != null && !message.consumed) {
            viewModel.initializeWithInitialMessage(message.text ?: "")
            message.consumed = true // mark as handled
        } else {
            viewModel.initialize(mode, prompt = initialPrompt)
        }
    }

    // onStopOrDispose runs both when the lifecycle drops below started and when the screen leaves
    // composition, so speech stops in either case.
    LifecycleStartEffect(Unit) {
        onStopOrDispose {
            viewModel.stopTextToSpeech()
        }
    }

    val scrollState = rememberLazyListState()
    // Because of canScroll, the bar collapses only when the list can actually scroll, so a short
    // conversation keeps the bar fully expanded.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(
        state = rememberTopAppBarState(),
        canScroll = { scrollState.canScrollForward || scrollState.canScrollBackward },
    )
    // derivedStateOf limits recomposition to the moments when the fraction crosses 0.5; a fraction
    // of 0.6 gives true, and 0.4 gives false.
    val isCollapsed by remember { derivedStateOf { scrollBehavior.state.collapsedFraction > 0.5f } }

    Scaffold(
        topBar = {
            Column {
                // The quota button shows only when credits used exceed 20% of the quota, for
                // example quota 100 and used 25, since 25 > 20. A null quota, null usage or null
                // quotas gives null, and "== true" turns that into false.
                ConversationTopAppBar(
                    title = stringResource(R.string.title_chat_screen),
                    showQuotaButton = quotas?.individual?.creditsUsed?.let { creditsUsed ->
                        quotas?.individual?.creditsQuota?.let {
                            creditsUsed > it * 0.2f
                        }
                    } == true,
                    enableNewChat = messages.isNotEmpty(),
                    isCollapsed,
                    scrollBehavior
                ) { option ->
                    when (option) {
                        ConversationOptions.NewChat -> viewModel.newChat()
                        ConversationOptions.Quota -> openQuota()
                        // Tapping History again while the sheet is open closes it.
                        ConversationOptions.History -> showHistorySheet = !showHistorySheet
                    }
                }
                // isInPromptMode is called on the nullable settings, so the selector is also
                // judged while settings have not arrived yet. Until they arrive, a pick is dropped
                // by the settings?.let.
                if (!settings.isInPromptMode()) {
                    ProcessingModeSelector(settings) {
                        settings?.let { cs ->
                            viewModel.updateSettings(cs.copy(processingStrategy = it))
                        }
                    }
                }
            }
        },
        bottomBar = {
            Column {
                // conditionally add misc settings on top of input field
                settings?.takeIf { it.processingStrategy == "QA" }?.let {
                    // The source picker appears only in QA mode and only when there is more than
                    // one bundle to choose from.
                    snippetBundleList?.takeIf { bundles -> bundles.bundles.size > 1 }?.let {
                        // Picking a bundle replaces the QA snippet sources with that bundle's
                        // sources; if processingStrategyQa is null, the copy leaves it null.
                        SnippetSourcesSelector(
                            it.bundles,
                            selectedBundle(
                                it,
                                settings?.processingStrategyQa?.snippetSources
                                    ?: emptyList()
                            )
                        ) { selectedBundle ->
                            settings?.let { cs ->
                                viewModel.updateSettings(
                                    cs.copy(
                                        processingStrategyQa = cs.processingStrategyQa?.copy(
                                            snippetSources = selectedBundle.snippetSources
                                        )
                                    )
                                )
                            }
                        }
                    }
                } ?: run {
                    // run also executes when the strategy is QA but there is a single bundle,
                    // because the inner let then yields null. The "Writing" check here then fails,
                    // so nothing is drawn.
                    settings?.takeIf { it.processingStrategy == "Writing" }?.let {
                        if (!it.isWebSearch() && !it.isInPromptMode())
                            // A missing temperature is mapped from 0f. The temperature picker is
                            // hidden in both web search and prompt mode.
                            WritingTempSelector(
                                WritingTemperature.fromValue(
                                    it.processingStrategyWriting?.temperature ?: 0f
                                )
                            ) { temperature ->
                                settings?.let { cs ->
                                    viewModel.updateSettings(
                                        cs.copy(
                                            processingStrategyWriting = cs.processingStrategyWriting?.copy(
                                                temperature = temperature.value
                                            )
                                        )
                                    )
                                }
                            }
                    }
                }
                // The typed text lives in viewModel.text, not in local state. On send, the text is
                // handed over first and the field is cleared afterwards.
                InputBox(
                    text = viewModel.text.value,
                    showUpload = false,
                    onTextChange = { viewModel.text.value = it },
                    onSendMessage = {
                        viewModel.sendMessage(it)
                        viewModel.text.value = ""
                    },
                    onStopClick = { viewModel.stopStream() },
                    waitingForAnswer = messages.waitingForAnswer(),
                    disclaimer = { CsiDisclaimer(settings.isWebSearch()) { showDisclaimerSheet = !showDisclaimerSheet } }
                ) {
                    // Writing-mode extras drawn inside the input box: a web search toggle (hidden
                    // in prompt mode) and a prompt library button (hidden during web search).
                    settings?.let { s ->
                        if (s.processingStrategy == "Writing") {
                            if (!s.isInPromptMode())
                                Row(
                                    modifier = Modifier.weight(1f, fill = false), // take available width
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // On or off is stored as the Writing model name,
                                    // "bing-grounding" for on and "gpt-4" for off, rather than as
                                    // a separate flag.
                                    WritingWebSearch(settings.isWebSearch()) { useWebSearch ->
                                        settings?.let { cs ->
                                            viewModel.updateSettings(
                                                cs.copy(
                                                    processingStrategyWriting = cs.processingStrategyWriting?.copy(
                                                        model = if (useWebSearch) {
                                                            "bing-grounding"
                                                        } else {
                                                            "gpt-4"
                                                        }
                                                    )
                                                )
                                            )
                                        }
                                    }
                                }
                            // Both Rows use weight with fill = false, so each takes at most a
                            // share of the free width and can still shrink to its content.
                            if (!s.isWebSearch())
                                Row(
                                    modifier = Modifier.weight(1f, fill = false), // take available width
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The button only raises the flag; the sheet itself is drawn
                                    // in the Scaffold content below.
                                    PromptLibraryButton({ showChatPromptsSheet = true })
                                }
                        }
                    }
                }
            }
        }
    ) { innerPadding ->

        ///// Sheets /////
        if (showHistorySheet) {
            // Choosing, deleting, renaming or pinning a chat goes straight to the view model, and
            // the sheet stays open until onDismiss clears the flag.
            ChatHistory(
                conversations = conversations,
                pinnedChats = pinnedChats,
                activeChat = activeChat,
                onItemClick = { viewModel.selectActiveChat(it.chatId) },
                onDeleteConversation = { viewModel.deleteChat(it) },
                onEditTitle = { chatId, title -> viewModel.updateChatTitle(chatId, title) },
                onPinConversation = { viewModel.pinConversation(it.chatId) },
                onDismiss = { showHistorySheet = false }
            )
        }
        if (showChatPromptsSheet) {
            // The sheet is closed before the chosen prompt is sent, so it is already hidden on the
            // next frame.
            ChatPromptsSheet(
                onSelect = {
                    showChatPromptsSheet = false
                    viewModel.sendPrompt(it)
                },
                onDismiss = { showChatPromptsSheet = false }
            )
        }
        if (showDisclaimerSheet) {
            CsiDisclaimerSheet(settings.isWebSearch()) { showDisclaimerSheet = false }
        }

        // firstVisibleItemIndex is wrapped in derivedStateOf so that ConversationScrollToTop
        // receives a value that changes only when the index changes, not on every scroll offset.
        val firstVisibleItem by remember {
            derivedStateOf { scrollState.firstVisibleItemIndex }
        }
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The nested scroll connection feeds the list's scrolling into scrollBehavior, which
            // collapses and expands the top bar.
            ConversationList(Modifier.nestedScroll(scrollBehavior.nestedScrollConnection), scrollState, viewModel)
            if (messages.isNotEmpty()) {
                with(LocalDensity.current) {
                    // LocalDensity is needed so the 40.dp slide offset can be turned into pixels.
                    // The scroll-to-top control enters from 40dp above and is shown only while a
                    // scroll is in progress.
                    AnimatedVisibility(
                        modifier = Modifier.align(Alignment.TopCenter),
                        visible = scrollState.isScrollInProgress,
                        enter = slideInVertically(initialOffsetY = { -40.dp.roundToPx() }) +
                                expandVertically(expandFrom = Alignment.CenterVertically) +
                                fadeIn(initialAlpha = 0.3f),
                        exit = slideOutVertically() + shrinkVertically() + fadeOut(),
                    ) {
                        ConversationScrollToTop(scrollState, firstVisibleItem, messages)
                    }
                }
            }
        }
    }
}

/**
 * Returns the first bundle that shares at least one source with the settings, otherwise the bundle
 * whose name equals defaultBundleName, otherwise null. For example, settings ["a"] with bundles
 * X{a, b} and Y{c} gives X, while empty settings share nothing and give the default bundle.
 */
fun selectedBundle(bundleList: SnippetBundleList, settingsSources: List<String>): SnippetBundle? {
    val sources= settingsSources.toSet()
    return bundleList.bundles.find { it.snippetSources.intersect(sources).isNotEmpty() } ?: bundleList.bundles.find { it.bundleName == bundleList.defaultBundleName }
}
