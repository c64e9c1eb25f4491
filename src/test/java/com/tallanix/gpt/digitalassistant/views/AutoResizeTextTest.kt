/*
 * Checks AutoResizeText's font fitting inside a column 120 dp wide. Short text keeps the range's
 * maximum, while overflowing one-line text shrinks only as far as the minimum. Each instance
 * reports its settled size through onFontSizeChange into a map, keyed short or long, which the
 * assertions read after the looper has run.
 */
package com.tallanix.gpt.digitalassistant.views

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Native graphics mode gives real text measurement, which the fitting depends on.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AutoResizeTextTest {
    @Test
    fun shrinksOnlyOverflowingTextAndStopsAtTheMinimum() {
        val settled = mutableMapOf<String, TextUnit>()
        // The allowed sizes run from 12 sp to 28 sp.
        val range = FontSizeRange(min = 12.sp, max = 28.sp)
        // A real activity gives the content a window, so it is measured and laid out.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Column(Modifier.width(120.dp)) {
                AutoResizeText(text = "Hi", fontSizeRange = range, maxLines = 1, onFontSizeChange = { settled["short"] = it })
                AutoResizeText(
                    text = "A title far too long for one line of a narrow bar, even at the smallest size",
                    fontSizeRange = range, maxLines = 1, onFontSizeChange = { settled["long"] = it }
                )
            }
        }
        // Advances the main looper by two seconds so any resize passes and recompositions finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // "Hi" fits at 28 sp. The long text still overflows at 12 sp but reports 12, the lower
        // bound of the range.
        assertEquals(28.sp, settled["short"])
        assertEquals(12.sp, settled["long"])
    }
}
