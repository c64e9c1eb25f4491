/*
 * Renders an article's Markdown text inside a RichText scope. NewsDetailsItemLambda creates it for
 * a non-null article, and Compose then calls it with the scope, the composer and a flag word.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import com.halilibo.richtext.markdown.MarkdownKt
import com.halilibo.richtext.ui.RichTextScope

internal class ArticleMarkdownLambda(private val article: String) :
    Function3<RichTextScope, Composer, Int, Unit> {
    override fun invoke(richTextScope: RichTextScope, composer: Composer, i: Int) {
        var i = i
        // If the scope's flag bits (mask 6) are unset, this records 4 when the composer sees a
        // changed scope and 2 otherwise; e.g. 0 becomes 2 for an unchanged scope.
        if ((i and 6) == 0) {
            i = i or if (composer.changed(richTextScope)) 4 else 2
        }
        // Skips only for an unchanged scope with bit value 16 set and bit value 1 clear, e.g. 18,
        // and only while the composer may skip.
        if ((i and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -1639991648,
                    i,
                    -1,
                    "com.tallanix.gpt.digitalassistant.news.view.NewsDetailsView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewsDetailsView.kt:220)"
                )
            }
            // Only the scope's bits (mask 14) pass on to Markdown.
            MarkdownKt.Markdown(richTextScope, article, null, null, composer, i and 14, 6)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
