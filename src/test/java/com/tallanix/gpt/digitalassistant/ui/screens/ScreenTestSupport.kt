package com.tallanix.gpt.digitalassistant.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.test.core.app.ApplicationProvider
import com.tallanix.gpt.digitalassistant.resetMainThreadFrames
import com.tallanix.gpt.digitalassistant.stopAppKoin
import com.google.gson.JsonObject
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/**
 * The compose rule, with its host activity made known to Robolectric's package manager first (the app declares none);
 * once the screen is gone, the test's Koin and the stand-in server are stopped.
 */
fun screenRule(rule: ComposeContentTestRule, backend: StandInBackend): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        resetMainThreadFrames()
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    override fun after() {
        stopAppKoin()
        backend.stop()
    }
}).around(rule)

/** Waits (up to 10 s) until a node shows the text. */
fun ComposeContentTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/** The stand-in server's own state, for a test that changes what the server has. */
fun StandInBackend.db(): JsonObject =
    StandInBackend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(this) as JsonObject
