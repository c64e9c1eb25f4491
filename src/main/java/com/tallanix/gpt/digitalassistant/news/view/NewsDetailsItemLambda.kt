/*
 * Supplies one lazy-list item of a news details screen by building a full-width Column layout node
 * directly on the composer. The node gets up to two RichText blocks, the introduction and then the
 * article, and each block appears only when its text is non-null. Each block renders through
 * IntroductionMarkdownLambda or ArticleMarkdownLambda. Node creation, the node setters and the
 * source markers follow a fixed open and close order that must stay balanced. Each optional block
 * also sits in its own replace group.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PrimitiveResources_androidKt
import androidx.compose.ui.unit.Dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.news.model.NewsDetails
import com.halilibo.richtext.ui.RichTextScope
import com.halilibo.richtext.ui.material3.RichTextKt

internal class NewsDetailsItemLambda(private val newsDetails: NewsDetails) :
    Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, i: Int) {
        // The item scope is never checked for change here, so skipping depends only on the
        // incoming flags: bit value 16 set, bit value 1 clear, and a composer that may skip; e.g.
        // i = 16 skips and i = 17 recomposes.
        if ((i and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1096482330,
                    i,
                    -1,
                    "com.tallanix.gpt.digitalassistant.news.view.NewsDetailsView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewsDetailsView.kt:189)"
                )
            }
            // Full-width Column holding the introduction and the article as rich text
            val modifier: Modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
            val newsDetails: NewsDetails = newsDetails
            // Four source markers open here and below, and after endNode they close in reverse
            // order; adding or dropping one breaks the nesting.
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -483455358,
                "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo"
            )
            val columnScopeInstance: ColumnScopeInstance = ColumnScopeInstance.INSTANCE
            // Children stack from the top and align to the start edge, so the introduction always
            // sits above the article.
            val columnMeasurePolicy: MeasurePolicy =
                ColumnKt.columnMeasurePolicy(
                    Arrangement.INSTANCE.top,
                    Alignment.Companion.start,
                    composer,
                    0
                )
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -1323940314,
                "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh"
            )
            // The key hash, the composition locals and the materialized modifier are all read
            // before the node opens, because the setters below write them onto it.
            val currentCompositeKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap: CompositionLocalMap =
                composer.getCurrentCompositionLocalMap()
            val materializeModifier: Modifier = ComposedModifierKt.materializeModifier(
                composer,
                modifier
            )
            val companion2: ComposeUiNode.Companion = ComposeUiNode.Companion
            val factory = companion2.getConstructor()
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -692256719,
                "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp"
            )
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            // On first composition the composer is inserting and builds a new node from the
            // factory. Later passes reuse the existing node, and either way endNode further down
            // must close it.
            composer.startReusableNode()
            if (composer.getInserting()) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val constructorImpl: Composer =
                Updater.constructor_impl(composer)
            // Each Updater set writes its value to the node only when inserting or when the value
            // differs from the one remembered on the last pass.
            Updater.set_impl_2(
                constructorImpl,
                columnMeasurePolicy,
                companion2.getSetMeasurePolicy()
            )
            Updater.set_impl_2(
                constructorImpl,
                currentCompositionLocalMap,
                companion2.getSetResolvedCompositionLocals()
            )
            val getSetCompositeKeyHash: Function2<ComposeUiNode, Int, Unit> =
                companion2.getSetCompositeKeyHash()
            // The hash is boxed so it can be compared with the remembered value, and it is
            // re-applied only on insertion or after a change; e.g. remembered 42 and current 42
            // leaves the node untouched.
            if (constructorImpl.getInserting() || constructorImpl.rememberedValue() != Integer.valueOf(
                    currentCompositeKeyHash
                )
            ) {
                constructorImpl.updateRememberedValue(currentCompositeKeyHash)
                constructorImpl.apply(
                    currentCompositeKeyHash,
                    getSetCompositeKeyHash
                )
            }
            Updater.set_impl_2(
                constructorImpl,
                materializeModifier,
                companion2.getSetModifier()
            )
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -384784025,
                "C88@4444L9:Column.kt#2w3rfo"
            )
            val columnScope: ColumnScope = columnScopeInstance
            val newsDetails2: NewsDetails = newsDetails
            val introduction: String? = newsDetails2.introduction
            // The introduction's slots sit in a replace group of their own, so later slots stay
            // aligned when the introduction switches between null and non-null.
            composer.startReplaceGroup(-1442790500)
            if (introduction != null) {
                val fillMaxWidth: Modifier =
                    SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
                // Padding comes from integer resources turned into Dp: start and end use
                // padding_16, top and bottom use padding; e.g. a value of 8 becomes 8f and then
                // 8.dp.
                val dpResource: Float = Dp.constructor_impl(
                    PrimitiveResources_androidKt.integerResource(R.integer.padding_16, composer, 0).toFloat()
                )
                val dpResource2: Float = Dp.constructor_impl(
                    PrimitiveResources_androidKt.integerResource(R.integer.padding_16, composer, 0).toFloat()
                )
                val dpResource3: Float = Dp.constructor_impl(
                    PrimitiveResources_androidKt.integerResource(R.integer.padding, composer, 0).toFloat()
                )
                // The Markdown lambda is remembered under the same key that
                // IntroductionMarkdownLambda uses for its trace event. A new instance is passed on
                // each pass and updates the remembered lambda, so a changed introduction text is
                // picked up.
                RichTextKt.RichText(
                    PaddingKt.padding_qDBjuR0(
                        fillMaxWidth,
                        dpResource,
                        Dp.constructor_impl(
                            PrimitiveResources_androidKt.integerResource(R.integer.padding, composer, 0).toFloat()
                        ),
                        dpResource2,
                        dpResource3
                    ),
                    NewsDetailsViewKt.gigiRichTextStyle(composer, 0),
                    ComposableLambdaKt.rememberComposableLambda(
                        1903326135,
                        true,
                        IntroductionMarkdownLambda(introduction),
                        composer,
                        54
                    ) as Function3<RichTextScope, Composer, Int, Unit>,
                    composer,
                    384,
                    0
                )
            }
            // The group is closed even when the introduction is null, which keeps the start and
            // end calls paired.
            composer.endReplaceGroup()
            val article: String? = newsDetails2.article
            // The article's group has a distinct key, so its slots never collide with the
            // introduction's.
            composer.startReplaceGroup(-1442759214)
            if (article != null) {
                val fillMaxWidth2: Modifier =
                    SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
                val dpResource4: Float = Dp.constructor_impl(
                    PrimitiveResources_androidKt.integerResource(R.integer.padding_16, composer, 0).toFloat()
                )
                val dpResource5: Float = Dp.constructor_impl(
                    PrimitiveResources_androidKt.integerResource(R.integer.padding_16, composer, 0).toFloat()
                )
                // These are the same padding resources as the introduction's, so both blocks line
                // up horizontally.
                val dpResource6: Float = Dp.constructor_impl(
                    PrimitiveResources_androidKt.integerResource(R.integer.padding, composer, 0).toFloat()
                )
                // This lambda is remembered under the key that ArticleMarkdownLambda uses for its
                // trace event, with the current article text passed in on every pass.
                RichTextKt.RichText(
                    PaddingKt.padding_qDBjuR0(
                        fillMaxWidth2,
                        dpResource4,
                        Dp.constructor_impl(
                            PrimitiveResources_androidKt.integerResource(R.integer.padding, composer, 0).toFloat()
                        ),
                        dpResource5,
                        dpResource6
                    ),
                    NewsDetailsViewKt.gigiRichTextStyle(composer, 0),
                    ComposableLambdaKt.rememberComposableLambda(
                        -1639991648,
                        true,
                        ArticleMarkdownLambda(article),
                        composer,
                        54
                    ) as Function3<RichTextScope, Composer, Int, Unit>,
                    composer,
                    384,
                    0
                )
            }
            composer.endReplaceGroup()
            ComposerKt.sourceInformationMarkerEnd(composer)
            // Closes the node opened by startReusableNode; the three markers after it close the
            // remaining outer markers, innermost first.
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
