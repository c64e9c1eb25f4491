/*
 * Drives TranslateScreen in Compose against a StandInBackend. The tests cover copying answers,
 * showing a refused translation, the language selector, the history sheet's date groups and
 * search, and opening a finished document translation's folder link. Each test first adjusts the
 * backend's data if it needs to, then starts Koin and signs in, then shows the screen with
 * showScreen. showScreen waits for French, the preselected language, before the test acts. waitFor
 * polls the semantics tree for up to 30 s, and clipboard reads back what a copy action placed on
 * the system clipboard.
 */
package com.tallanix.gpt.digitalassistant.translate

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.tasks.await
import com.tallanix.gpt.digitalassistant.translate.view.TranslateScreen
import com.tallanix.gpt.digitalassistant.translate.viewModel.TranslateViewModel
import com.tallanix.gpt.digitalassistant.ui.screens.db
import com.tallanix.gpt.digitalassistant.ui.screens.screenRule
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInBackend


@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "h1000dp") // room for the sheets' whole lists
class TranslateScreenTest {
    private val backend = StandInBackend().start(0)
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule, backend)
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** TranslateScreen as MainActivity's translate route shows it, for the chat id of the route (blank: none). */
    private fun showScreen(chatId: String = "") {
        rule.setContent { KoinContext { TranslateScreen(chatId) } }
        waitForText("French") // the latest translation's languages, chosen once the screen has loaded
    }

    private fun waitForText(text: String) = waitFor(hasText(text))

    /**
     * unmerged searches the unmerged tree, where nodes such as an icon inside a clickable card
     * remain separate.
     */
    private fun waitFor(matcher: SemanticsMatcher, unmerged: Boolean = false) =
        rule.waitUntil(30_000) { rule.onAllNodes(matcher, unmerged).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Text of the clipboard's first item; the !! calls fail if nothing was copied.
     */
    private fun clipboard() = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun aTranslatedAnswerIsCopiedAloneOrWithTheQuestionAndAllAnswers() {
        startAppKoin(backend).signIn()
        showScreen()
        // The input field is the only node that takes text.
        rule.onNode(hasSetTextAction()).performTextInput("Good night")
        rule.onNodeWithContentDescription("Send").performClick()
        waitForText("[French] Good night")

        // the copy icon of the answer's card, shown once the translation is done, copies its text
        val copyIcon = hasContentDescription("") and hasClickAction()
        waitFor(copyIcon, unmerged = true)
        rule.onNode(copyIcon, useUnmergedTree = true).performClick()
        assertEquals("[French] Good night", clipboard())

        // a long press on the answers offers to copy all
        rule.onNodeWithText("[French] Good night").performTouchInput { longClick() }
        rule.onNodeWithText("Copy all").performClick()
        // Copy all joins the heading, the question, the language heading and the answer with
        // newlines.
        assertEquals("Translate to: French\nGood night\nENGLISH \u2192 FRENCH\n[French] Good night", clipboard())
        // The menu closes after copying.
        rule.onNodeWithText("Copy all").assertDoesNotExist()
    }

    @Test
    fun aTranslationTheServerRefusesShowsTheFailure() {
        // Set before Koin starts, so the first translation request already meets the used-up
        // quota.
        backend.db().getAsJsonObject("quota").addProperty("creditsUsed", 100) // the quota is used up
        startAppKoin(backend).signIn()
        showScreen()
        rule.onNode(hasSetTextAction()).performTextInput("Good night")
        rule.onNodeWithContentDescription("Send").performClick()
        // The refusal surfaces as the translate_error string.
        waitForText(context.getString(R.string.translate_error))
    }

    @Test
    fun theLanguageSelectorShowsCommonLanguagesFirstSearchesAndAddsTheChosenOne() {
        startAppKoin(backend).signIn()
        showScreen()
        // Tapping the chosen languages opens the selector.
        rule.onNodeWithText("French").performClick()

        // Tops taken in the order expected on screen; they match their sorted order only when each
        // lies below the one before.
        val tops = listOf("Common languages", "English", "German", "All languages", "Japanese")
            .map { rule.onNodeWithText(it).getUnclippedBoundsInRoot().top }
        assertEquals(tops.sorted(), tops)
        // the native name is searched too
        rule.onNodeWithText("Search").performTextInput("deu")
        // Both Japanese and the All languages header drop out of the filtered list.
        rule.onNodeWithText("Japanese").assertDoesNotExist()
        rule.onNodeWithText("All languages").assertDoesNotExist()
        rule.onNodeWithText("German").performClick()
        rule.onNodeWithText("Done").performClick()

        // The chosen languages now read "French, German".
        waitForText("French, German")
    }

    @Test
    fun theHistorySheetGroupsTranslationsByDateSearchesAndOpensOne() {
        // a translation of more than a year ago besides the seeded one of today
        val chats = (StandInBackend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(backend) as JsonObject)
            .getAsJsonObject("chats")
        // A deep copy, so renaming and emptying it leaves the seeded chat unchanged.
        val old = chats.getAsJsonObject("seed-translate-1").deepCopy().apply {
            addProperty("chatId", "old-translate")
            getAsJsonObject("settings").addProperty("title", "Quarterly report")
            // An ISO-8601 UTC time with milliseconds, 400 days back, which falls in the group of
            // more than a year ago.
            addProperty("lastAskTimestamp", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date(System.currentTimeMillis() - Duration.ofDays(400).toMillis())))
            add("messages", JsonArray())
        }
        // Added before Koin starts, so the history's first load includes it.
        chats.add("old-translate", old)
        startAppKoin(backend).signIn()
        showScreen()

        rule.onNodeWithContentDescription("History").performClick()
        waitForText("Quarterly report")
        for (text in listOf("TODAY", "Good morning, team", "MORE THAN A YEAR AGO")) rule.onNodeWithText(text).assertExists()
        // "morning" matches only the seeded chat, so the old entry and its now-empty date group
        // both disappear.
        rule.onNodeWithText("Search").performTextInput("morning")
        rule.onNodeWithText("Quarterly report").assertDoesNotExist()
        rule.onNodeWithText("MORE THAN A YEAR AGO").assertDoesNotExist()

        // Opening an entry shows its French answer and closes the sheet, so its TODAY header is
        // gone.
        rule.onNodeWithText("Good morning, team").performClick()
        waitForText("[French] Good morning, team")
        rule.onNodeWithText("TODAY").assertDoesNotExist()
    }

    @Test
    fun theLinkOfAFinishedDocumentTranslationOpensItsFolder() {
        val koin = startAppKoin(backend).also { it.signIn() }
        // a document translation, finished while the screen was away
        val translating = koin.get<TranslateViewModel>()
        translating.initialise(context, null)
        await { translating.translationGlossaries.value }
        // A Document given as already selected and ready, so translation starts without an upload.
        translating.translateDocument(context, listOf(Document("Plan.pdf", selected = true, ready = true)))
        val id = translating.activeTranslate.value!!
        // Moves the looper clock on each poll so that progress polls run, until the translation is
        // complete and listed in the history.
        await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            translating.conversation.value?.takeIf { it.isCompleted && translating.translations.value!!.any { t -> t.chatId == id } }
        }

        // the route of its notification opens it; its progress is asked once more before the link shows
        showScreen(id)
        // The clock must keep moving while waiting, or the progress request that brings the link
        // would not run.
        rule.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            rule.onAllNodes(hasText("Open folder")).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Open folder").performClick()

        // The folder link is opened as an activity started from the application context.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The intent's data is the folder URL the backend reported.
        assertEquals(Uri.parse(backend.baseUrl() + "user/translate/docs/"), intent.data)
    }
}
