/*
 * Renders a message's citations as a collapsible strip under a divider, using one boolean held in
 * composition to switch between a full list and a short summary. Both branches build each entry
 * the same way: an optional link icon, then an annotated string whose text is written by
 * CitationText and, when the citation has a URL, wrapped in a clickable link that opens it through
 * the platform URI handler. Tapping the divider or the trailing arrow flips the boolean, and
 * recomposition swaps the branch.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.Citation
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * FlowRow is an experimental layout API, so the opt-in is needed for the two FlowRow calls below
 * to compile.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CitationsView(citations: List<Citation>) {
    // Collapsable behavior
    var expanded by remember { mutableStateOf(false) }
    // Read once per composition and captured by every link listener, so all links open through the
    // handler provided by the surrounding composition.
    val uriHandler = LocalUriHandler.current

    // Gives the divider 8dp above and below, so the divider's tap area is taller than the line
    // itself.
    val modifier =
        Modifier
            .padding(
                start = 0.dp, end = 0.dp,
                top = 8.dp, bottom = 8.dp
            )
    // The divider is a second toggle alongside the arrow icon; all three click handlers flip the
    // same state, so they always stay in step.
    HorizontalDivider(modifier =
    modifier.clickable {
        expanded = !expanded
    }, color = MaterialTheme.colorScheme.outline)

    // The expanded branch lists every citation; the collapsed branch below shows a subset.
    if (expanded) {
        Row(verticalAlignment = Alignment.Top) {
            FlowRow(
                Modifier.weight(1f)
            ) {
                // Citations used in the completion move to the front, highest count first; for
                // counts [0, 3, 1] the order is 3, 1, 0, and the sort keeps the original order
                // among equal counts.
                for (citation in citations.sortedByDescending { it.usedInCompletion }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Only linked citations get the icon, so the icon signals that the text is
                        // tappable.
                        if (citation.url != null)
                            Icon(
                                painter = painterResource(R.drawable.link),
                                contentDescription = "",
                                tint = MaterialTheme.colorScheme.secondary
                            )

                        val annotatedString = buildAnnotatedString {
                            // pushLink opens a link span and returns its index, which pop uses to
                            // close exactly that span; null marks a citation with no URL, so
                            // nothing is pushed or popped.
                            val annotation = if (citation.url != null)
                                pushLink(
                                    LinkAnnotation.Url(
                                        citation.url,
                                        TextLinkStyles(
                                            style = SpanStyle(
                                                textDecoration = TextDecoration.Underline,
                                            )
                                        ),
                                        linkInteractionListener = remember(uriHandler, citation) {
                                            // The listener is remembered per handler and citation,
                                            // so a recomposition with the same pair reuses it
                                            // instead of allocating a new one.
                                            LinkInteractionListener {
                                                uriHandler.openUri(citation.url)
                                            }
                                        }
                                    )
                                ) else null

                            // The link is popped after the text, so the builder is never left
                            // with an open span (Compose allows no try around this composable
                            // scope's calls).
                            CitationText(citation)
                            if (annotation != null) {
                                pop(annotation)
                            }
                        }
                        // Used citations get a fixed accent colour and the rest use the theme's
                        // primary colour, so used sources stand out from unused ones in both
                        // branches.
                        Text(
                            text = annotatedString,
                            modifier = Modifier.padding(start = 2.dp, end = 8.dp),
                            color = if (citation.usedInCompletion > 0) Color(0xFFA53208) else MaterialTheme.colorScheme.primary,
                            fontSize = 13.sp,
                            fontFamily = gskPrecisionFontFamily
                        )
                    }
                }
            }
            // The up arrow appears only while expanded and collapses the list when tapped.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_up_24),
                contentDescription = "",
                modifier = Modifier
                    .clickable {
                        expanded = !expanded
                    }
                    .padding(horizontal = 8.dp)
            )
        }
    } else {
        // This collapsed layout mirrors the expanded one except for which citations it shows and
        // the arrow's direction.
        Row(verticalAlignment = Alignment.Top) {
            FlowRow(
                Modifier.weight(1f)
            ) {
                // When any citation has a positive count, every citation whose count is not zero
                // is shown, in the original order: counts [0, 2, 0] show only the second entry.
                // When no count is positive, only the first citation is shown: counts [0, 0] show
                // the first entry.
                val citesToDisplay = if (citations.any { it.usedInCompletion > 0 })
                    citations.filter { it.usedInCompletion != 0 }
                else listOf(citations.first())
                for (citation in citesToDisplay) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (citation.url != null)
                            Icon(
                                painter = painterResource(R.drawable.link),
                                contentDescription = "",
                                tint = MaterialTheme.colorScheme.secondary
                            )

                        val annotatedString = buildAnnotatedString {
                            val annotation = if (citation.url != null)
                                pushLink(
                                    LinkAnnotation.Url(
                                        citation.url,
                                        TextLinkStyles(
                                            style = SpanStyle(
                                                textDecoration = TextDecoration.Underline,
                                            )
                                        ),
                                        linkInteractionListener = remember(uriHandler, citation) {
                                            LinkInteractionListener {
                                                uriHandler.openUri(citation.url)
                                            }
                                        }
                                    )
                                ) else null

                            CitationText(citation)
                            // Closing the span here keeps the link covering both the marker and
                            // the name written by CitationText.
                            if (annotation != null) {
                                pop(annotation)
                            }
                        }
                        Text(
                            text = annotatedString,
                            modifier = Modifier.padding(start = 2.dp, end = 8.dp),
                            color = if (citation.usedInCompletion > 0) Color(0xFFA53208) else MaterialTheme.colorScheme.primary,
                            fontSize = 13.sp,
                            fontFamily = gskPrecisionFontFamily
                        )
                    }
                }
            }
            // The down arrow appears only while collapsed and expands the list when tapped.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_down_24),
                contentDescription = "",
                modifier = Modifier
                    .clickable {
                        expanded = !expanded
                    }
                    .padding(horizontal = 8.dp)
            )
        }
    }
}

/**
 * Runs inside the builder while any link span is still open, so everything it appends becomes part
 * of the clickable text; a citation with a positive count gets a marker glyph and a space before
 * its name.
 */
@Composable
private fun AnnotatedString.Builder.CitationText(citation: Citation) {
    if (citation.usedInCompletion > 0) {
        append("⛧ ")
    }
    append(citation.name)
}
