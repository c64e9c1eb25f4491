/*
 * Draws a collapsible comment section. A tappable header row shows an icon, the title and an
 * arrow, and only while the section is expanded each comment follows as an author, text and date
 * block with a divider under it. The open or closed flag is local remembered state, so it starts
 * collapsed whenever the composable enters composition, and callers can neither read nor set it. A
 * tap on a comment block hands that comment to onCommentClick, which does nothing by default.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Comment
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.formatDate

/**
 * Comments are shown in the order given. With an empty list the header still appears, and
 * expanding it adds nothing below.
 */
@Composable
fun ExpandableCommentsView(
    title: String,
    comments: List<Comment>,
    onCommentClick: (Comment) -> Unit = {}
) {
    // The remember call keeps the flag across recompositions. It is not saved across activity
    // recreation, so a configuration change collapses the section again.
    var expanded by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Header with title and expand/collapse icon
        Row(
            modifier = Modifier
                .padding(bottom = integerResource(R.integer.padding).dp)
                .clickable { expanded = !expanded },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The padding is applied after size, so it is taken out of the fixed box rather than
            // added to it. For a size of 24 and a padding of 8, the painter is drawn in 16dp with
            // an 8dp gap before the title.
            Icon(
                painter = painterResource(R.drawable.outline_comment_24),
                contentDescription = "Icon",
                modifier = Modifier
                    .size(integerResource(R.integer.mid_icon_size).dp)
                    .padding(end = integerResource(R.integer.padding).dp),
                tint = MaterialTheme.colorScheme.onBackground,
            )
            // The weight of 1f gives the title all the width left over after the two icons. This
            // pushes the arrow to the trailing edge of the row.
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.outlineVariant,
                fontSize = integerResource(R.integer.approval_details_row_title_font_weight).sp,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium
            )
            // A downward arrow shows while collapsed and an upward arrow while expanded.
            val icon = if (!expanded) R.drawable.expand_more_24 else R.drawable.arrow_up_24
            Icon(
                painter = painterResource(icon),
                contentDescription = "Expand Icon",
                modifier = Modifier.size(integerResource(R.integer.mid_icon_size).dp),
                tint = MaterialTheme.colorScheme.outlineVariant
            )
        }
        // When the section is collapsed, no comment composables are created at all, not merely
        // hidden.
        if (expanded) {
            // Items are emitted without keys, so each block's composition is matched by its
            // position in the list. The whole author, text and date column is the click target for
            // one comment.
            comments.forEach { comment ->
                Column (
                    modifier = Modifier.clickable { onCommentClick(comment) }
                ) {
                    Text(
                        text = comment.author,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = integerResource(R.integer.approval_row_padding_bottom).dp),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Light,
                        fontFamily = gskPrecisionFontFamily,
                        textAlign = TextAlign.Start
                    )
                    Text(
                        text = comment.comment,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = integerResource(R.integer.approval_row_padding_bottom).dp),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = gskPrecisionFontFamily,
                        textAlign = TextAlign.Start
                    )
                    // The date text goes through the formatDate extension. It is drawn in the
                    // muted outline colour at the smallest size, to set it apart from the author
                    // and body.
                    Text(
                        text = comment.date.formatDate(),
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = MaterialTheme.colorScheme.outlineVariant,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = gskPrecisionFontFamily,
                        textAlign = TextAlign.Start
                    )
                }
                // The divider is placed outside the clickable column, so it does not respond to
                // taps. It follows every comment, including the last one.
                HorizontalDivider(
                    modifier = Modifier
                        .padding(
                            top = integerResource(R.integer.approval_row_padding_bottom).dp,
                            bottom = integerResource(R.integer.approval_row_padding_bottom).dp
                        )
                )
            }
        }
    }
}
