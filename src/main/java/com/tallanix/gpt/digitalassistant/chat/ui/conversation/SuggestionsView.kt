/*
 * Shows a list of example prompts as tappable, dash-outlined rows under a small header with a
 * close button, and hands the chosen text or a dismissal back to the caller through the two
 * callbacks. The view keeps no state of its own, so whether it stays visible after a tap depends
 * entirely on what the caller passes in next. A preview feeds it one category from the sample map.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Sample prompts grouped by category key; in this code only the preview reads it.
 */
private val suggestions = mapOf(
    "QA" to listOf(
        "How do I order a new headset?",
        "Could you give me the link to Workday?",
        "Can you list the Northwind holidays for US?",
        "How to obtain AMEX corporate card at Northwind?"
    ),
    "Writing" to listOf(
        "Explain Generative AI like you would to a 9-year-old?",
        "Write a concept note on organising a workshop on ‘Innovation in Healthcare’.",
        "Translate into German: <Insert text to be translated>",
        "Write a note thanking John for being proactive & collaborative at work."
    ),
    "DocAnalysis" to listOf(
        "<Upload survey results> and ask GiGi to analyse key insights for you.",
        "<Upload meeting transcript> and ask GiGi to summarise key takeaways & action items."
    )
)

@Composable
fun SuggestionsView(examples: List<String>, onSelected: (String) -> Unit, onDismiss: () -> Unit) {
    // An empty list renders nothing at all, including the header and close button.
    if (examples.isNotEmpty()) {
        // Built once per composition and shared by every row's border: a 2 px line drawn as 5 px
        // dashes with 5 px gaps, starting at phase 0.
        val dashPathEffect =
            Stroke(
                width = 2f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f), 0f)
            )

        // Read here because the theme can only be read in composable scope, and the drawBehind
        // lambda below is not composable.
        val dashColor = MaterialTheme.colorScheme.outlineVariant

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier =
            Modifier
                .padding(horizontal = 16.dp)
        ) {
            // Overlays the label and the close button in one row, placing them at the start and
            // end edges. The extra end padding insets the button further than the column's own
            // padding.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.fillMaxWidth().padding(end = 16.dp)
            ) {
                Text(
                    text = stringResource(R.string.chat_examples),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 12.sp,
                    fontFamily = gskPrecisionFontFamily,
                    modifier =
                    Modifier
                        .align(Alignment.CenterStart)
                )
                // Only calls onDismiss; hiding the view is left to the caller.
                IconButton(
                    modifier = Modifier.size(16.dp).align(Alignment.CenterEnd),
                    onClick = { onDismiss() },
                    content = {
                        Icon(
                            imageVector = Icons.Outlined.Close,
                            contentDescription = "Close Tips."
                        )
                    }
                )
            }
            // Each string gets its own row, so duplicate strings give duplicate rows that report
            // the same text when tapped.
            for (example in examples) {
                Text(
                    example,
                    fontFamily = gskPrecisionFontFamily,
                    modifier =
                    Modifier
                        .clickable { onSelected(example) }
                        .padding(horizontal = 0.dp, vertical = 4.dp)
                        // Dashed rounded border around each suggestion
                        .drawBehind {
                            // Because of the modifier order, the outline is drawn inside the 4 dp
                            // vertical padding, while the text sits 8 dp in from its sides. The
                            // whole padded area still responds to clicks.
                            drawRoundRect(
                                color = dashColor,
                                style = dashPathEffect
                            )
                        }
                        .padding(horizontal = 8.dp)
                )
            }
        }
    }
}

@Preview
@Composable
fun SuggestionsPreview() {
    // A missing key falls back to an empty list, which would make the preview render nothing.
    val examples = suggestions["Writing"] ?: emptyList()
    SuggestionsView(examples, {}, {})
}
