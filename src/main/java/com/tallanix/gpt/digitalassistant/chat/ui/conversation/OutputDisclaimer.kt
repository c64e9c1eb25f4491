/*
 * Renders a collapsible notice about AI-generated content beneath chat output, toggled by tapping
 * anywhere on its row. `OutputDisclaimer` holds the expanded flag and shows either a short
 * one-line string or `ExpandedOutputDisclaimer`, with an arrow icon that flips to match. The
 * expanded text is built as one annotated string from string resources, worded by mode, with bold
 * phrases and an optional web-search paragraph holding a tappable terms link. The two previews
 * render only the expanded variant.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun OutputDisclaimer(mode: String, showWebSearch: Boolean = false) {
    // The state is kept with `remember`, so each new composition starts collapsed and the state is
    // not restored after configuration changes.
    var isExpanded by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.clickable {
            isExpanded = !isExpanded
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (isExpanded) {
            ExpandedOutputDisclaimer(mode, showWebSearch)
        } else {
            Text(
                text = stringResource(id = R.string.verify_ai_generated_content),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f),
                fontSize = 12.sp,
                fontFamily = gskPrecisionFontFamily,
                lineHeight = 16.sp
            )
        }
        // `takeIf` yields the up-arrow id only while expanded; otherwise it gives null and the
        // elvis falls back to the down arrow.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_up_24.takeIf { isExpanded }
                ?: R.drawable.ic_arrow_down_24),
            contentDescription = "",
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}

/**
 * This is a `RowScope` extension, so it can only be called inside a `Row`, and its `Text` can use
 * `weight`.
 */
@Composable
private fun RowScope.ExpandedOutputDisclaimer(mode: String, showWebSearch: Boolean = false) {
    val handler = LocalUriHandler.current
    // The match is exact and case-sensitive. Any other mode emits no text, so an expanded row with
    // such a mode shows only the arrow icon.
    if (mode == "DocAnalysis" || mode == "Writing" || mode == "QA") {
        val annotatedString = buildAnnotatedString {
            append(stringResource(R.string.verify_ai_generated_content_qa_expanded_p1))
            append(" ")
            // Writing gets the "only output" wording, while DocAnalysis and QA get the "citations
            // and output" wording.
            if(mode == "Writing") {
                append(stringResource(R.string.verify_ai_generated_content_only_output))
            } else {
                append(stringResource(R.string.verify_ai_generated_content_citations_and_output))
            }
            append(" ")
            append(stringResource(R.string.verify_ai_generated_content_qa_expanded_p2))
            append(" ")
            // Two phrases are wrapped in SemiBold spans so they stand out within the otherwise
            // plain paragraph.
            withStyle(style = SpanStyle(fontWeight = FontWeight.SemiBold)) {
                append(stringResource(R.string.verify_ai_generated_content_qa_expanded_gsk_ip))
            }
            append(" ")
            append(stringResource(R.string.verify_ai_generated_content_qa_expanded_p3))
            append(" ")
            withStyle(style = SpanStyle(fontWeight = FontWeight.SemiBold)) {
                append(stringResource(R.string.verify_ai_generated_content_qa_expanded_legal_or_medical_advice))
            }
            // Unlike the earlier segments, this one is appended with no separating space, so it
            // directly follows the bold phrase.
            append(stringResource(R.string.verify_ai_generated_content_qa_expanded_p4))
            // The web-search notice starts on a new line and is added only when the caller passes
            // `showWebSearch = true`.
            if (showWebSearch) {
                append("\n")
                append(stringResource(R.string.verify_ai_generated_content_web_search))
                append(" ")
                // Only the terms text is inside the link span. The listener checks the type to
                // reach `url` and opens it through the platform URI handler read from composition
                // above.
                withLink(
                    link = LinkAnnotation.Url(
                        url = stringResource(R.string.verify_ai_generated_content_web_search_terms_url),
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                                textDecoration = TextDecoration.Underline
                            )
                        ),
                        linkInteractionListener = {
                            if (it is LinkAnnotation.Url) {
                                handler.openUri(it.url)
                            }
                        }
                    )
                ) {
                    append(stringResource(R.string.verify_ai_generated_content_web_search_terms))
                }
                append(" ")
                append(stringResource(R.string.verify_ai_generated_content_web_search_grounding))
                append(".") // Dein Satz endet dann ganz sauber elegant mit einem Punkt!
            }
        }

        // Padding, font and weight match the collapsed text, so toggling keeps the same layout and
        // leaves the icon at the row's end.
        Text(
            text = annotatedString,
            modifier = Modifier
                .padding(start = 8.dp)
                .weight(1f),
            fontSize = 12.sp,
            fontFamily = gskPrecisionFontFamily,
            lineHeight = 16.sp
        )
    }
}

@Preview(device = "spec:width=1080px,height=3000px,dpi=480")
@Composable
fun OutputDisclaimerPreview() {
    // A `Row` is required here because `ExpandedOutputDisclaimer` is a `RowScope` extension; being
    // private, it is reachable only from this file.
    Row(
        verticalAlignment = Alignment.Top
    ) {
        ExpandedOutputDisclaimer(mode = "QA")
    }
}

@Preview(device = "spec:width=1080px,height=3000px,dpi=480")
@Composable
fun OutputDisclaimerPreviewWebSearch() {
    Row(
        verticalAlignment = Alignment.Top
    ) {
        // This preview shows the QA text followed by the extra web-search paragraph and its link.
        ExpandedOutputDisclaimer(mode = "QA", showWebSearch = true)
    }
}
