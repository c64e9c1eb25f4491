package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.utils.formatDate

/**
 * Composable function to display the publish date of a news article in the News Details screen.
 *
 * @param publishDate The publish date of the news article.
 */
@Composable
fun LazyItemScope.NewsDetailsPublishDateContent(publishDate: String) {
    // This uses the same layout as the subtitle row, so both read as one block of secondary text
    // under the title. Like the others, it is callable only inside a lazy list item.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // The raw publishDate string goes through formatDate with excludeTime = false, so time is
        // shown as well as date. Padding, style and outlineVariant colour match the subtitle.
        // Changing one row without the other misaligns them.
        Text(
            text = publishDate.formatDate(excludeTime = false),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = integerResource(R.integer.padding_16).dp,
                    top = integerResource(R.integer.padding).dp,
                    end = integerResource(R.integer.padding_16).dp,
                    bottom = integerResource(R.integer.padding).dp
                ),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.outlineVariant,
            overflow = TextOverflow.Ellipsis
        )
    }
}
