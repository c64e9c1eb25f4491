/*
 * Drives the help center screens against a signed-in StandInBackend session. The user picks a
 * topic, opens one of its resources, types details and submits feedback. The list hands the chosen
 * Topic to the topic screen through its back-stack entry's savedStateHandle, so the topic
 * destination reads previousBackStackEntry. The checks then require exactly one entry in the
 * backend's "feedbacks" state, holding the topic id, a summary line and the typed text. After a
 * successful send the screen must be back on the list and show a success toast.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.help

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import org.koin.compose.KoinContext
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.Route
import com.tallanix.gpt.digitalassistant.feedback.Topic
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.ui.screens.help.view.HelpCenterScreen
import com.tallanix.gpt.digitalassistant.ui.screens.help.view.HelpTopicScreen
import com.tallanix.gpt.digitalassistant.ui.screens.screenRule
import com.tallanix.gpt.digitalassistant.ui.screens.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class HelpCenterJobsTest {
    /**
     * start(0) lets the backend take any free port. It starts when the test class is built, before
     * the rule chain runs, and screenRule stops it once the screen is gone.
     */
    private val backend = StandInBackend().start(0)
    private val rule = createComposeRule()
    /**
     * screenRule registers the host activity before the compose rule starts, and afterwards stops
     * Koin and the backend, in that order.
     */
    @get:Rule val chain = screenRule(rule, backend)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun topicsShowResourcesAndSendFeedbackWithItsDetails() {
        // Koin and the session are set up before setContent, so whatever the screens resolve on
        // first composition already sees a signed-in user.
        startAppKoin(backend).signIn()
        lateinit var navController: NavHostController
        // KoinContext makes the Koin started above the one the screens resolve from.
        rule.setContent { KoinContext {
            navController = rememberNavController()
            // The two destinations as MainActivity declares them: the topic goes through the list's savedStateHandle
            NavHost(navController, Route.HelpCenter.value) {
                composable(Route.HelpCenter.value) { HelpCenterScreen(navController) }
                composable(Route.HelpCenterTopic.value) {
                    // If no topic was stored in the list's entry, this destination composes
                    // nothing and no topic screen appears.
                    navController.previousBackStackEntry?.savedStateHandle?.get<Topic>("selected_topic")
                        ?.let { HelpTopicScreen(navController, it) }
                }
            }
        } }

        // Topics arrive from the backend after the first frame, so the test waits for one of them
        // before asserting on the list.
        rule.waitForText("Report a problem")
        rule.onNodeWithText("Share feedback").assertExists()
        // The list is built from what the backend offers this user, and the quota topic must not
        // be among them.
        rule.onNodeWithText("Request more quota").assertDoesNotExist()

        rule.onNodeWithText("Report a problem").performClick()
        rule.onNodeWithText(app.getString(R.string.help_topic_resource_title)).performClick()
        rule.onNodeWithText("See known issues").performClick()
        // Robolectric records the ACTION_VIEW intent instead of starting a browser;
        // nextStartedActivity takes it off that record.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://help.example/issues", opened.dataString)

        // Submit stays disabled while the details field is empty.
        rule.onNodeWithText(app.getString(R.string.submit)).assertIsNotEnabled()
        // hasSetTextAction finds the one editable field without depending on its label.
        rule.onNode(hasSetTextAction()).performTextInput("The export button does nothing")
        rule.onNodeWithText(app.getString(R.string.submit)).performClick()
        // The send finishes off the test thread, so the test polls until the feedbacks array is no
        // longer "[]", then lets composition settle before checking the route.
        rule.waitUntil(10_000) { backend.state("feedbacks") != "[]" }
        rule.waitForIdle()
        // A successful send pops the topic screen, leaving the list as the current destination.
        assertEquals(Route.HelpCenter.value, navController.currentDestination?.route)

        assertEquals(app.getString(R.string.submitted_successfully), ShadowToast.getTextOfLatestToast())
        // single() also fails the test if more than one feedback reached the backend.
        val sent = JsonParser.parseString(backend.state("feedbacks")).asJsonArray.single().asJsonObject
        // The record carries the chosen topic's id (2 here), a summary that joins the topic title
        // with the user's display name, and the typed text as full details.
        assertEquals(2, sent["topicId"].asInt)
        assertEquals("Report a problem for Alex Morgan", sent["basicDetails"].asString)
        assertEquals("The export button does nothing", sent["fullDetails"].asString)
    }
}
