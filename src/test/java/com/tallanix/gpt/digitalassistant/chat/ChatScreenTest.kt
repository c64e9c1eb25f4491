package com.tallanix.gpt.digitalassistant.chat

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationScreen
import com.tallanix.gpt.digitalassistant.chat.ui.history.HistoryList
import java.util.Date
import org.junit.Assert.assertEquals
import com.tallanix.gpt.digitalassistant.feedback.GetTopics
import com.tallanix.gpt.digitalassistant.news.domain.GetNews
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.stopAppKoin
import com.tallanix.gpt.digitalassistant.ui.screens.screenRule
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.koin.dsl.module
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ChatScreenTest {
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule)
    private val backend = StandInBackend().start(0)

    @After
    fun tearDown() {
        stopAppKoin()
        backend.stop()
    }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun suggestionOfTheModeGoesIntoTheInputAndIsSentWhileABlankInputIsNot() {
        startAppKoin(backend, chatModule, module {
            factory { GetTopics(api = get()) }
            factory { GetNews(repository = get()) }
        }).signIn()
        rule.setContent { KoinContext { ConversationScreen(initialPrompt = null, openQuota = {}) } }

        waitForText("How do I book a meeting room?")
        rule.onNodeWithContentDescription("Send").assertIsNotEnabled()
        // 12 of 100 credits used: not near the quota, so no quota warning in the bar
        rule.onNodeWithContentDescription("Quota").assertDoesNotExist()

        rule.onNodeWithText("How do I book a meeting room?").performClick()
        rule.onNodeWithContentDescription("Send").assertIsEnabled().performClick()
        waitForText("stand-in model")
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for the whole list: a lazy list composes only the items in view
    fun historyGroupsChatsByDateKeepsPinnedOnesApartSearchesAndOpensAChat() {
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        val chats = listOf(
            Conversation("a", "Trip to Paris", Date(now)),
            Conversation("b", "Budget review", Date(now - day)),
            Conversation("c", "Old notes", Date(now - 400 * day)),
            Conversation("d", "Team offsite", Date(now - 3 * day)),
        )
        var opened: Conversation? = null
        var search by mutableStateOf("")
        // the history sheet's list, as ChatHistory shows it under its search field
        rule.setContent { HistoryList(chats, listOf("d"), search, "b", { opened = it }, {}, {}, {}) }

        for (text in listOf("PINNED", "TODAY", "YESTERDAY", "MORE THAN A YEAR AGO", "Team offsite")) rule.onNodeWithText(text).assertExists()
        search = "PARIS"
        rule.onNodeWithText("Trip to Paris").assertExists()
        rule.onNodeWithText("Old notes").assertDoesNotExist()
        rule.onNodeWithText("YESTERDAY").assertDoesNotExist()
        rule.onNodeWithText("Team offsite").assertExists()

        rule.onNodeWithText("Trip to Paris").performClick()
        assertEquals("a", opened?.chatId)
    }
}
