/*
 * Runs Compose UI tests on Robolectric against a local backend, through a rule chain built by
 * screenRule. startChat starts Koin, signs in, and sets ConversationScreen inside KoinContext. The
 * tests then find nodes by text or content description, wait with waitForText or waitUntil, and
 * check the effect: the clipboard, the next started activity, or the backend's db. The history
 * test composes HistoryList alone, with no Koin and no backend.
 */
package com.tallanix.gpt.digitalassistant.chat

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.AssistantMessage
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationScreen
import com.tallanix.gpt.digitalassistant.chat.ui.history.HistoryList
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.ui.screens.db
import com.tallanix.gpt.digitalassistant.ui.screens.screenRule
import com.tallanix.gpt.digitalassistant.ui.screens.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ChatScreenTest {
    private val backend = StandInBackend().start(0)
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule, backend)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The chat screen on a signed-in app; [shown] takes it out of the composition and back. */
    private var shown by mutableStateOf(true)
    /**
     * Koin is started and signed in before setContent, because the screen gets its dependencies
     * through KoinContext. openQuota receives the quota button's click.
     */
    private fun startChat(mode: String? = null, message: AssistantMessage? = null, openQuota: () -> Unit = {}) {
        startAppKoin(backend).signIn()
        // Setting shown to false removes the screen from the composition; setting it back to true
        // composes it again, which repeats its loading.
        rule.setContent { KoinContext { if (shown) ConversationScreen(mode, null, message, openQuota) } }
    }

    /** The intent that the last share put in its chooser. */
    private fun shared(): Intent {
        // A share goes through a chooser. The intent it offers is an ACTION_SEND inside
        // EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.also { assertEquals(Intent.ACTION_SEND, it.action) }
    }

    @Test
    fun suggestionsOfTheModeOrOfTheChosenBundleGoIntoTheInputAndAreSentWhileABlankInputIsNot() {
        // Adds examples for the Research bundle to the backend's data before the screen loads.
        backend.db().getAsJsonArray("examples").add(JsonParser.parseString("""{"exampleType": "Research", "examples": ["Which labs do we have?"]}"""))
        startChat()

        // the default bundle (Enterprise) has no examples of its own: the mode's are shown
        rule.waitForText("How do I book a meeting room?")
        // The input is still blank, so Send is disabled.
        rule.onNodeWithContentDescription("Send").assertIsNotEnabled()

        rule.waitForText("Enterprise")
        // The first click opens the bundle menu; the second picks Research.
        rule.onNodeWithText("Enterprise").performClick()
        rule.onNodeWithText("Research").performClick()
        rule.waitForText("Which labs do we have?")
        // The chosen bundle's examples replace the mode's examples.
        rule.onNodeWithText("How do I book a meeting room?").assertDoesNotExist()

        // Clicking a suggestion fills the input, which enables Send.
        rule.onNodeWithText("Which labs do we have?").performClick()
        rule.onNodeWithContentDescription("Send").assertIsEnabled().performClick()
        // The answer names the library that the Research bundle searched.
        rule.waitForText("looking in R&D library")
    }

    @Test
    fun quotaButtonShowsOnceOverAFifthOfTheCreditsIsUsedAndOpensTheQuota() {
        val quota = backend.db().getAsJsonObject("quota")
        // 20 of the quota of 100 credits that the other tests read is exactly a fifth, so the
        // button stays hidden. 21 is over a fifth.
        quota.addProperty("creditsUsed", 20)
        var opened = false
        startChat(openQuota = { opened = true })
        rule.waitForText("How do I book a meeting room?") // the examples load after the quota
        rule.onNodeWithContentDescription("Quota").assertDoesNotExist()

        // the screen fetches the quota each time it is shown
        shown = false
        // Lets the screen leave the composition before the stored usage changes.
        rule.waitForIdle()
        quota.addProperty("creditsUsed", 21)
        shown = true
        // The composed-again screen fetched the quota again and now shows the button.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Quota").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Quota").performClick()
        assertTrue(opened)
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for the answer, above the question
    fun answerIsCopiedSharedAndShownAsSelectableText() {
        // An unconsumed message is sent as soon as the screen starts.
        startChat(message = AssistantMessage("How do I book a meeting room?", consumed = false))
        rule.waitForText(app.getString(R.string.feedback_options_hint)) // shown once the full answer is in
        // Long-presses the answer bubble, found by part of its text, and picks an item of its
        // menu.
        val menu = { item: String ->
            rule.onNodeWithText("stand-in model", substring = true).performTouchInput { longClick() }
            rule.onNodeWithText(item).performClick()
        }

        menu("Copy Text")
        // Copy put the answer's full text on the system clipboard.
        val answer = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(answer.startsWith("You asked: \"How do I book a meeting room?\""))
        menu("Share")
        assertEquals(answer, shared().getStringExtra(Intent.EXTRA_TEXT))
        menu("Text Selection")
        // Two nodes hold the answer: its bubble and the selection sheet.
        rule.onAllNodesWithText(answer).assertCountEquals(2) // in its bubble and in the selection sheet
    }

    @Test
    fun promptOfTheLibraryIsSharedAsALinkAndItsCategoryMenuListsAllOnce() {
        // Writing mode offers the prompt library.
        startChat(mode = "Writing")
        rule.waitForText(app.getString(R.string.prompt_library))
        rule.onNodeWithText(app.getString(R.string.prompt_library)).performClick()
        rule.waitForText("Meeting summary")
        val all = app.getString(R.string.approval_filter_all)
        rule.onAllNodesWithText(all).assertCountEquals(2) // the anchors of the audience and the category menu
        // Opens the category menu; its anchor is the second node showing the "all" label.
        rule.onAllNodesWithText(all)[1].performClick()
        rule.onAllNodesWithText(all).assertCountEquals(3) // and the menu's own item, once
        rule.onAllNodesWithText(all)[2].performClick() // no filter: the first prompt is still there to share
        rule.onAllNodesWithContentDescription(app.getString(R.string.message_share))[0].performClick()
        // A prompt is shared as a link carrying its id.
        assertEquals("https://assistant.example/chat?promptId=1", shared().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for the whole list: a lazy list composes only the items in view
    fun historyGroupsChatsByDateKeepsPinnedOnesApartSearchesAndOpensAChat() {
        // A day in milliseconds, 86,400,000. The four chats fall today, a day ago, 3 days ago and
        // 400 days ago.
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

        // Each date bucket gets a header. The pinned chat "d" is listed under PINNED instead of
        // its date.
        for (text in listOf("PINNED", "TODAY", "YESTERDAY", "MORE THAN A YEAR AGO", "Team offsite")) rule.onNodeWithText(text).assertExists()
        // The search ignores case.
        search = "PARIS"
        rule.onNodeWithText("Trip to Paris").assertExists()
        // Chats that don't match are dropped, and so is the header of a now empty bucket.
        rule.onNodeWithText("Old notes").assertDoesNotExist()
        rule.onNodeWithText("YESTERDAY").assertDoesNotExist()
        // The pinned chat stays, even though it doesn't match the search.
        rule.onNodeWithText("Team offsite").assertExists()

        rule.onNodeWithText("Trip to Paris").performClick()
        assertEquals("a", opened?.chatId)
    }

    @Test
    fun aChatRenamedInTheHistorySheetIsRenamedOnTheServer() {
        startChat()
        rule.onNodeWithContentDescription("History").performClick()
        rule.waitForText("Travel policy")
        // Swiping the row left shows its edit action.
        rule.onNodeWithText("Travel policy").performTouchInput { swipeLeft() }
        rule.onNodeWithContentDescription(app.getString(R.string.edit_icon)).performClick()
        rule.onNode(hasSetTextAction() and hasText("Travel policy")).performTextReplacement("Travel rules")
        // the row's confirm button, before its cancel button, beside the title field
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasSetTextAction() and hasText("Travel rules")), useUnmergedTree = true)[0].performClick()
        // Passes once the backend's copy of the seeded chat holds the new title.
        rule.waitUntil(10_000) {
            backend.db().getAsJsonObject("chats").getAsJsonObject("seed-chat-1").getAsJsonObject("settings")["title"].asString == "Travel rules"
        }
    }
}
