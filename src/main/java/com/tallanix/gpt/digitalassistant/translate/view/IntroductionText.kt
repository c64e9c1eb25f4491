/*
 * Shows a fixed help paragraph on how to translate, with a small icon embedded mid-sentence. The
 * icon is registered in an inline-content map under a key. The annotated string marks the spot for
 * the icon with that same key, and Text resolves the key against the map during layout.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun IntroductionText() {
    // The placeholder is 20 by 20 sp, so the icon scales with the user's font-size setting, and it
    // is centered vertically on the line of text.
    val inlineContent = mapOf(
        "modIcon" to InlineTextContent(
            Placeholder(
                width = 20.sp,
                height = 20.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            ),
            // The upload button's icon, as the input box shows it
            `ComposableSingletons$IntroductionTextKt`.lambda_1
        )
    )

    val text = buildAnnotatedString {
        append("GiGi will translate text or documents into multiple languages.\n" +
                "\n" +
                "Select the target languages above the input box, and either upload your documents ")
        // The key must match the map entry exactly. "[icon]" is the alternate text standing in for
        // the inline content in the string.
        appendInlineContent("modIcon", "[icon]")
        append(" and tap the Translate Documents button, or paste your text in the input box and tap the Translate icon button.\n" +
                "\n" +
                "The source language will be automatically detected.")
    }
    // Passing the same inlineContent map here lets Text draw the icon where the marker sits.
    Text(
        text = text,
        fontSize = 14.sp,
        fontFamily = gskPrecisionFontFamily,
        inlineContent = inlineContent
    )
}
