/*
 * Checks the settings screen for a signed-in StandInBackend session. Its rows show the account
 * name, the build's version name and an id set at runtime. The theme menu applies a dark choice,
 * and the rows open either a browser link or another route. The same MainViewModel taken from Koin
 * is passed to the screen and read by the test, so the theme picked in the menu can be observed on
 * it and read back through GetDarkModeTheme. The news and help destinations have empty content, so
 * a tap on their rows changes only navController's current route.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import org.koin.compose.KoinContext
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.BuildConfig
import com.tallanix.gpt.digitalassistant.DarkModeTheme
import com.tallanix.gpt.digitalassistant.MainViewModel
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.Route
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.ui.screens.screenRule
import com.tallanix.gpt.digitalassistant.ui.screens.settings.view.SettingsScreen
import com.tallanix.gpt.digitalassistant.ui.theme.GetDarkModeTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SettingsJobsTest {
    /**
     * Port 0 lets the backend pick a free port. It is started at construction and stopped by
     * screenRule after the screen is torn down.
     */
    private val backend = StandInBackend().start(0)
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule, backend)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The steps share one screen and run in order. The theme change, both navigations and the news
     * row each start from the state the previous step left.
     */
    @Test
    @Config(qualifiers = "h1000dp") // room for every row: a lazy list composes only the rows in view
    fun rowsShowAccountVersionAndThemeAndOpenTheirTargets() {
        // The Koin instance is kept so the test can reach the objects the screen uses. signIn
        // comes before setContent so the account row has a user to show.
        val koin = startAppKoin(backend)
        koin.signIn()
        // This object is also handed to SettingsScreen, so the menu's theme change can be read
        // straight from it later.
        val mainViewModel = koin.get<MainViewModel>()
        lateinit var navController: NavHostController
        rule.setContent { KoinContext {
            navController = rememberNavController()
            NavHost(navController, Route.Settings.value) {
                composable(Route.Settings.value) { SettingsScreen(navController, mainViewModel) }
                // Empty destinations are enough here: only the route is asserted, and nothing has
                // to load after navigating.
                composable(Route.NewsUpdates.value) {}
                composable(Route.HelpCenter.value) {}
            }
        } }

        // The account name appears only after loading, so this wait comes before any other check.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Alex Morgan")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(BuildConfig.VERSION_NAME).assertExists()
        // The id is set after the screen is already showing. The next assertion passes only if the
        // row follows later changes from MudIdManager rather than reading the id once.
        rule.runOnIdle { koin.get<MudIdManager>().setMudId("mud-42") }
        rule.onNodeWithText("mud-42").assertExists()

        // The theme row's menu opens from its disclosure icon, the one enabled clickable without text
        rule.onNode(hasClickAction() and isEnabled() and SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config })
            .performClick()
        // The option is looked up through its string resource, so the test follows the app's
        // wording for the dark theme.
        rule.onNodeWithText(app.getString(R.string.theme_dark)).performClick()
        // The choice is applied asynchronously, so the test waits on MainViewModel. It then
        // invokes GetDarkModeTheme inside runBlocking, which confirms the stored value matches as
        // well.
        rule.waitUntil(5_000) { mainViewModel.currentDarkModeTheme.value == DarkModeTheme.Dark }
        assertEquals(DarkModeTheme.Dark, runBlocking { koin.get<GetDarkModeTheme>()() })

        // Robolectric records this ACTION_VIEW intent rather than opening it, and its data must
        // equal SettingsConstant.PRIVACY_POLICY.
        rule.onNodeWithText(app.getString(R.string.settings_row_privacy_policy)).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(SettingsConstant.PRIVACY_POLICY, opened.dataString)

        rule.onNodeWithText(app.getString(R.string.settings_row_help_center)).performClick()
        // Checking inside runOnIdle lets the NavHost handle the click first. Popping back restores
        // the settings screen for the news row.
        rule.runOnIdle { assertEquals(Route.HelpCenter.value, navController.currentDestination?.route) }
        rule.runOnIdle { navController.popBackStack() }

        // The news row shows once the server has news
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(app.getString(R.string.settings_row_news_updates))).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(app.getString(R.string.settings_row_news_updates)).performClick()
        // The news row appears only after the backend's news has loaded. A tap then moves to the
        // NewsUpdates route.
        rule.runOnIdle { assertEquals(Route.NewsUpdates.value, navController.currentDestination?.route) }
    }
}
