package com.tallanix.gpt.digitalassistant.chat

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationScreen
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
}
