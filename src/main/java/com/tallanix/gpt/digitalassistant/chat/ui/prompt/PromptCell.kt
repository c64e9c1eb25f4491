/*
 * Renders one entry of the prompt library, plus the placeholder shown while the library is empty.
 * PromptCell draws the title, tags, like count and action buttons from a PromptCellData, and hands
 * that same object to whichever callback is tapped. Any change to the liked, bookmarked or
 * selected state happens in the caller and comes back as new data or a new isSelected.
 * EmptyPromptScreen switches between a spinner and an error message with a retry button, driven by
 * a single loading flag.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.prompt

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R

/**
 * What one prompt cell shows: the prompt's title, likes and tags, and whether the user liked or
 * bookmarked it.
 */
data class PromptCellData(
    val id: Int,
    val title: String,
    val likes: Int,
    val systemPrompt: String?,
    val userContext: String?,
    val tags: List<String>,
    val isLiked: Boolean,
    val isBookmarked: Boolean,
)

/**
 * One prompt in the library list: a tap selects it; share, like and bookmark act on it.
 */
@Composable
fun PromptCell(
    data: PromptCellData,
    modifier: Modifier,
    isSelected: Boolean,
    onShareClicked: (PromptCellData) -> Unit,
    onLikeClicked: (PromptCellData) -> Unit,
    onBookmarkClicked: (PromptCellData) -> Unit,
    onClick: (PromptCellData) -> Unit,
) {
    /**
     * A selected cell gets a 2.dp primary border and the others a 1.dp outline border. Because
     * clickable comes before padding, the 12.dp padded area is part of the tap target.
     */
    Column(
        modifier = modifier
            .fillMaxWidth()
            .border(
                BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline),
                RoundedCornerShape(8.dp)
            )
            .clickable { onClick(data) }
            .padding(12.dp)
    ) {
        Text(text = data.title, style = MaterialTheme.typography.titleSmall)
        // Tags are joined with a middle dot, so ["a", "b"] shows as "a · b". An empty list gives
        // an empty line that still takes its 4.dp top padding.
        Text(
            text = data.tags.joinToString(" · "),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontSize = 12.sp
        )
        // The actions are right-aligned, with the like count placed between the like and bookmark
        // buttons.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
            // The icon only reflects data.isLiked. The tap hands the data to the caller and does
            // not change the icon or the count itself.
            IconButton(onClick = { onLikeClicked(data) }) {
                Icon(
                    painter = painterResource(if (data.isLiked) R.drawable.thumb_up else R.drawable.baseline_thumb_up_off_alt_24),
                    contentDescription = stringResource(R.string.feedback_like),
                    modifier = Modifier.size(20.dp)
                )
            }
            // The count is shown exactly as given; the cell never adjusts it for the user's own
            // like.
            Text(text = data.likes.toString(), fontSize = 12.sp)
            IconButton(onClick = { onBookmarkClicked(data) }) {
                Icon(
                    imageVector = if (data.isBookmarked) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                    contentDescription = "Bookmark"
                )
            }
            IconButton(onClick = { onShareClicked(data) }) {
                Icon(imageVector = Icons.Outlined.Share, contentDescription = stringResource(R.string.message_share))
            }
        }
    }
}

/**
 * Shown while the prompt list is empty: a spinner while it loads, otherwise a message with a retry
 * button.
 */
@Composable
fun EmptyPromptScreen(loading: Boolean, onRetry: () -> Unit) {
    Column(modifier = Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // loading takes priority, so the message and retry button appear only when loading is
        // false.
        if (loading) {
            CircularProgressIndicator()
        } else {
            Text(text = stringResource(R.string.error_something_went_wrong))
            // onRetry is passed straight to the button. The spinner comes back only if the caller
            // sets loading to true again.
            Button(onClick = onRetry, modifier = Modifier.padding(top = 16.dp)) {
                Text(text = "Retry")
            }
        }
    }
}
