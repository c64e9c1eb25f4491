/*
 * Drives the news list and details screens against a StandInBackend through Koin and a Compose
 * test rule. The first test checks that featured news sorts first and that search filters the
 * list. It then adds a news item to the backend's data and pulls to refresh until the item shows.
 * The second test renders the details view for a News built in the test, and checks its markdown
 * text and formatted date. Each test starts Koin against the backend and signs in before
 * setContent, because the composables resolve their dependencies through KoinContext.
 */
package com.tallanix.gpt.digitalassistant.news

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.compose.NavHost
import org.koin.compose.KoinContext
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.compose.ui.geometry.Offset
import com.google.gson.JsonParser
import com.tallanix.gpt.digitalassistant.Route
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.news.view.NewsAndUpdates
import com.tallanix.gpt.digitalassistant.news.view.NewsDetailsView
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.ui.screens.screenRule
import com.tallanix.gpt.digitalassistant.ui.screens.db
import com.tallanix.gpt.digitalassistant.ui.screens.waitForText
import com.tallanix.gpt.digitalassistant.utils.formatDate
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class NewsJobsTest {
    private val backend = StandInBackend().start(0)
    private val rule = createComposeRule()
    /**
     * JUnit applies this chain around each test; it is built from the compose rule and the
     * backend.
     */
    @get:Rule val chain = screenRule(rule, backend)

    @Test
    @Config(qualifiers = "h1000dp") // room for the whole list: a lazy list composes only the items in view
    fun listShowsFeaturedFirstFiltersBySearchAndRefreshesOnPull() {
        startAppKoin(backend).signIn()
        rule.setContent { KoinContext {
            val navController = rememberNavController()
            // A one-destination graph, so NewsAndUpdates gets a working navController.
            NavHost(navController, Route.NewsUpdates.value) { composable(Route.NewsUpdates.value) { NewsAndUpdates(navController) } }
        } }

        rule.waitForText("Write better prompts")
        // A smaller top means higher on screen, so the featured item must lie above the other one.
        val featuredTop = rule.onNodeWithText("Document translation is here").fetchSemanticsNode().boundsInRoot.top
        val otherTop = rule.onNodeWithText("Write better prompts").fetchSemanticsNode().boundsInRoot.top
        assertTrue(featuredTop < otherTop)

        rule.onNodeWithText("Share your voice").assertExists()
        // The search field is the only node that takes text input; "tips" keeps "Write better
        // prompts" and drops "Share your voice".
        rule.onNode(hasSetTextAction()).performTextInput("tips")
        rule.onNodeWithText("Write better prompts").assertExists()
        rule.onNodeWithText("Share your voice").assertDoesNotExist()
        // Clearing the search brings the full list back before the refresh check.
        rule.onNode(hasSetTextAction()).performTextReplacement("")

        // The item is added only after the first load, so it can appear only once the list is
        // fetched again.
        backend.db().getAsJsonArray("news").add(JsonParser.parseString(
            """{"id": "n-4", "title": "Prompt library", "subtitle": "Save prompts", "publishDate": "2025-05-01T09:00:00Z",
               "icon": "coming-soon", "image": null, "featured": false, "introduction": "", "article": ""}"""))
        // A drag of 40 moves of 25 px, 1000 px in all, pulls the list down far enough to trigger
        // its refresh.
        rule.onNodeWithText("Write better prompts").performTouchInput { down(center); repeat(40) { moveBy(Offset(0f, 25f)) }; up() }
        rule.waitForText("Prompt library")
    }

    @Test
    fun detailsRenderIntroductionAndArticleAsMarkdownWithFormattedDate() {
        startAppKoin(backend).signIn()
        // Neither text awaited below is among these arguments, so the view has to obtain them
        // beyond this object.
        val news = News("n-1", "Document translation is here", "Translate Word and PDF files", "2025-05-20T09:00:00Z",
            null, null, true)
        rule.setContent { KoinContext { NewsDetailsView(rememberNavController(), news) } }

        rule.waitForText("You can now translate whole documents.")
        rule.onNodeWithText("Upload a document in Translate", substring = true).assertExists()
        // The expected date goes through the same formatDate, so the check holds whatever the
        // locale or time zone.
        rule.onNodeWithText("2025-05-20T09:00:00Z".formatDate()).assertExists()
    }
}
