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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

/**
 * Composable function to display the subtitle of the News Details screen.
 * It takes the subtitle as a parameter and displays it in a Text composable.
 *
 * @param subtitle The subtitle of the news article.
 */
@Composable
fun LazyItemScope.NewsDetailsSubtitleContent(subtitle: String) {
    // Unlike the header, this Box sets no background, so whatever lies behind the list item shows
    // through. As a LazyItemScope extension, it is callable only inside a lazy list item.
    Box(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),  contentAlignment = Alignment.TopStart) {
        // Start and end reuse padding_16 to align with the title. Top and bottom use the padding
        // resource, so the gap to the header is the header's bottom plus this top padding. For
        // example, if padding held 8, the gap would be 16dp.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = integerResource(R.integer.padding_16).dp,
                    top = integerResource(R.integer.padding).dp,
                    end = integerResource(R.integer.padding_16).dp,
                    bottom = integerResource(R.integer.padding).dp
                ),
            text = subtitle,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.outlineVariant,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis
        )
    }
}
