/*
 * Renders ConversationScreen with one assistant message to answer, sends a second question, then
 * exports the first answer to Word and counts the effects. A successful export must start exactly
 * one chooser. With the backend stopped just before the export, the failure must show exactly one
 * toast. The compose rule runs on a StandardTestDispatcher, and runUntil also moves the main
 * looper forward while it waits.
 */
package com.tallanix.gpt.digitalassistant.chat

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.AssistantMessage
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationScreen
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.ui.screens.screenRule
import com.tallanix.gpt.digitalassistant.ui.screens.waitForText
import java.time.Duration
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.StandInBackend

/**
 * The chat screen's answer export and its failure, apart from ChatScreenTest: the compose rule's own dispatcher runs each answer's collector of
 * the export to its end before the next one wakes, where the app's main thread wakes them all first; this rule queues them so.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "h1000dp") // room for both answers
class ChatExportScreenTest {
    private val backend = StandInBackend().start(0)
    @OptIn(ExperimentalTestApi::class)
    private val rule = createComposeRule(StandardTestDispatcher())
    @get:Rule val chain = screenRule(rule, backend)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Two answers on screen, the first exported to Word; [beforeExport] runs just before. */
    private fun exportTheFirstOfTwoAnswers(beforeExport: () -> Unit = {}) {
        // Koin is started and signed in inside the helper, so each test calls this helper before
        // setting any content.
        startAppKoin(backend).signIn()
        // consumed = false makes the screen put the assistant's question to the backend, which
        // gives the first answer.
        rule.setContent { KoinContext { ConversationScreen(null, null, AssistantMessage("How do I book a meeting room?", consumed = false)) {} } }
        val hint = app.getString(R.string.feedback_options_hint) // under each answer once it is in
        rule.waitForText(hint)
        rule.onNode(hasSetTextAction()).performTextInput("What is our travel policy?")
        rule.onNodeWithContentDescription("Send").performClick()
        // The feedback hint shows once under each answer, so two hints mean both answers are in.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(hint).fetchSemanticsNodes().size == 2 }
        beforeExport()

        // The first answer is found through its echoed question, long-pressed, and exported as
        // .docx with the Word option.
        rule.onNodeWithText("You asked: \"How do I book", substring = true).performTouchInput { longClick() }
        rule.onNodeWithText("Export as `.docx`").performClick()
        rule.onNodeWithText(app.getString(R.string.txt_export_menu_word)).performClick()
    }

    /**
     * Each poll also advances the main looper by 100 ms, so work posted there moves on while the
     * rule waits. waitForIdle then lets compose settle before the asserts.
     */
    private fun runUntil(condition: () -> Boolean) {
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            condition()
        }
        rule.waitForIdle()
    }

    @Test
    fun oneExportOfAnAnswerAmongOthersStartsOneChooser() {
        exportTheFirstOfTwoAnswers()
        runUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The second read must find nothing: exactly one chooser started, however many answers are
        // on screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun oneFailedExportOfAnAnswerAmongOthersShowsOneToast() {
        // The backend stops only after both answers have arrived, so the export is the request
        // that fails.
        exportTheFirstOfTwoAnswers { backend.stop() }
        runUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
