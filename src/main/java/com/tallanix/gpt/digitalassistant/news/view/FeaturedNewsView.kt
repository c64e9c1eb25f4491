/*
 * Draws a clickable card with a diagonal gradient that shows a news item's title, subtitle and
 * formatted publish date, each only when that field is non-null. When the news is null or has no
 * publish date, a shimmer placeholder of three bars is drawn below whatever text was shown. The
 * click is attached to the outer box, but onClick is called only when a news value is present. All
 * spacing and sizes come from integer resources converted to dp.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.utils.formatDate
import com.tallanix.gpt.digitalassistant.views.RoundedBox
import com.tallanix.gpt.digitalassistant.views.ShimmerEffect

@Composable
fun FeaturedNewsView(
    modifier: Modifier = Modifier,
    news: News?,
    onClick: (News) -> Unit
){

    // The gradient offsets are in pixels, so the colors change across a 1000 by 1000 pixel
    // diagonal from the top-left corner. On a larger card, the default clamp tile mode carries the
    // last color past that point.
    RoundedBox(
        modifier = modifier.clickable { news?.let { onClick(it) } },
        brush = Brush.linearGradient(
            colors = listOf(
                Color(0xFFFF3C3C),
                Color(0xFFFFA751),
                Color(0xFFFF66C4),
                Color(0xFFBA68C8),
                Color(0xFFE1F5FE)
            ),
            start = Offset(0f, 0f),
            end = Offset(1000f, 1000f)
        )
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(integerResource(R.integer.padding).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Each field is checked separately. A news item with only a subtitle, for example,
            // shows just that text and its spacer.
            news?.let {

                it.title?.let { title ->
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = title,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    // Each spacer sits inside its field's let block, so a missing field leaves no
                    // empty gap.
                    Spacer(modifier = Modifier.height(integerResource(R.integer.size_30).dp))
                }

                it.subtitle?.let { subtitle ->
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = subtitle,
                        overflow = TextOverflow.Ellipsis,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Spacer(modifier = Modifier.height(integerResource(R.integer.size_24).dp))
                }

                // formatDate receives excludeTime = false here. Its output is used directly as the
                // text.
                it.publishDate?.let { publishDate ->
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = publishDate.formatDate(excludeTime = false),
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.outlineVariant
                    )
                    Spacer(modifier = Modifier.height(integerResource(R.integer.size_8).dp))
                }
            }

            // Shimmer placeholder while there is no news or no publish date
            if(news?.publishDate == null) {
                // Only publishDate is checked here. A news item that has a title and subtitle but
                // no date shows its text with the shimmer bars below it.
                PlaceHolder()
            }
        }
    }
}
/**
 * Draws three shimmer bars shaped like the real layout: a full-width title bar, a narrower
 * subtitle bar and a short date bar. They are separated by the same spacer resources as the real
 * content, so the card keeps a similar height while loading.
 */
@Composable
private fun PlaceHolder() {
    ShimmerEffect(
        modifier = Modifier
            .fillMaxWidth()
            .height(integerResource(R.integer.size_25).dp)
            .background(MaterialTheme.colorScheme.outlineVariant),
    )
    Spacer(modifier = Modifier.height(integerResource(R.integer.size_30).dp))
    ShimmerEffect(
        modifier = Modifier
            .width(integerResource(R.integer.size_200).dp)
            .height(integerResource(R.integer.size_16).dp)
            .background(MaterialTheme.colorScheme.outlineVariant),
    )
    Spacer(modifier = Modifier.height(integerResource(R.integer.size_24).dp))
    ShimmerEffect(
        modifier = Modifier
            .width(integerResource(R.integer.size_100).dp)
            .height(integerResource(R.integer.size_8).dp)
            .background(MaterialTheme.colorScheme.outlineVariant),
    )
    // This trailing spacer matches the one after the date text, so both states end with the same
    // bottom gap.
    Spacer(modifier = Modifier.height(integerResource(R.integer.size_8).dp))
}
