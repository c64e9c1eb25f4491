/*
 * Renders an introduction's Markdown text inside a RichText scope. NewsDetailsItemLambda creates
 * it for a non-null introduction, and Compose then calls it with the scope, the composer and a
 * flag word.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import com.halilibo.richtext.markdown.MarkdownKt
import com.halilibo.richtext.ui.RichTextScope

internal class IntroductionMarkdownLambda(private val introduction: String) :
    Function3<RichTextScope, Composer, Int, Unit> {
    override fun invoke(richTextScope: RichTextScope, composer: Composer, i: Int) {
        var i = i
        // An unset scope slot (mask 6) gets 4 if the composer reports the scope changed and 2 if
        // not; e.g. i = 0 with the same scope becomes 2.
        if ((i and 6) == 0) {
            i = i or if (composer.changed(richTextScope)) 4 else 2
        }
        // With i = 18 and a skipping composer the whole body is skipped; i = 2 fails the mask-19
        // test and always renders.
        if ((i and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1903326135,
                    i,
                    -1,
                    "com.tallanix.gpt.digitalassistant.news.view.NewsDetailsView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewsDetailsView.kt:205)"
                )
            }
            // Mask 14 forwards just the scope's change bits to Markdown.
            MarkdownKt.Markdown(richTextScope, introduction, null, null, composer, i and 14, 6)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
