package com.tallanix.gpt.digitalassistant.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** The compose rule, with its host activity made known to Robolectric's package manager first (the app declares none). */
fun screenRule(rule: ComposeContentTestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}).around(rule)

/** The stand-in server's own news list, for a test that changes what the server has. */
fun StandInBackend.newsList(): JsonArray =
    (StandInBackend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(this) as JsonObject).getAsJsonArray("news")
