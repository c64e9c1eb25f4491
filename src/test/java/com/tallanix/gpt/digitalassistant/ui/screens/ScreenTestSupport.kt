package com.tallanix.gpt.digitalassistant.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.tallanix.gpt.digitalassistant.chat.chatModule
import com.tallanix.gpt.digitalassistant.feedback.FeedbackReporter
import com.tallanix.gpt.digitalassistant.feedback.GetTopics
import com.tallanix.gpt.digitalassistant.news.domain.GetNews
import com.tallanix.gpt.digitalassistant.news.domain.GetNewsDetails
import com.tallanix.gpt.digitalassistant.news.viewmodel.NewsDetailsViewModel
import com.tallanix.gpt.digitalassistant.news.viewmodel.NewsUpdatesViewModel
import com.tallanix.gpt.digitalassistant.ui.screens.help.viewModel.HelpCenterViewModel
import com.tallanix.gpt.digitalassistant.ui.screens.settings.viewModel.SettingsViewModel
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** The settings, news and help definitions of uiModule, as it builds them (uiModule compiles only with MainActivity);
 * the chat repository they read comes from chatModule. */
val settingsScreensModule = module {
    factory { HelpCenterViewModel(fetTopics = get(), feedbackReporter = get(), fetchProfile = get()) }
    factory { SettingsViewModel(fetchProfile = get(), mudIdManager = get(), getNews = get()) }
    factory { NewsUpdatesViewModel(getNews = get()) }
    factory { NewsDetailsViewModel(getNewsDetails = get()) }
    factory { GetTopics(api = get()) }
    factory { GetNews(repository = get()) }
    factory { GetNewsDetails(service = get()) }
    factory { FeedbackReporter(api = get()) }
    includes(chatModule)
}

/** The compose rule, with its host activity made known to Robolectric's package manager first (the app declares none). */
fun screenRule(rule: ComposeContentTestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}).around(rule)

/** Waits (up to 10 s) until a node shows the text. */
fun ComposeContentTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/** The stand-in server's own state, for a test that changes what the server has. */
fun StandInBackend.db(): JsonObject =
    StandInBackend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(this) as JsonObject
