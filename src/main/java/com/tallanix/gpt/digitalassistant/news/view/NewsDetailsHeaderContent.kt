/*
 * Renders a news article's title as a bold, headline-sized row inside a lazy list item, spanning
 * the full width on the theme background. It shares its start and end padding with the subtitle
 * and publish date rows.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.background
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
 * Composable function to display the header of the News Details screen.
 * @param title The title of the news article.
 */
@Composable
fun LazyItemScope.NewsDetailsHeaderContent(title: String) {
    // The Box fills the width and wraps its height, so the row is as tall as the padded title. Its
    // background also covers the padding around the text.
    Box(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(color = MaterialTheme.colorScheme.background), contentAlignment = Alignment.TopStart) {
        // Top padding uses padding_16, while bottom padding uses the padding resource that the
        // other rows use. No maxLines is set, so long titles wrap instead of being ellipsized.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = integerResource(R.integer.padding_16).dp, top = integerResource(R.integer.padding_16).dp,
                    end = integerResource(R.integer.padding_16).dp, bottom = integerResource(R.integer.padding).dp
                ),
            text = title,
            style = MaterialTheme.typography.headlineMedium,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis
        )
    }
}
