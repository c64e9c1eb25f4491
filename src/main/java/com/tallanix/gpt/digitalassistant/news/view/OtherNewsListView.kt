/*
 * Renders a lazily composed vertical list of news cards and reports taps back through a callback.
 * OtherNewsListView turns each News into a rounded card with a tinted category icon, a title and
 * subtitle column, and a trailing chevron. The category icon comes from newsIconDrawable. When the
 * list is null, it shows two NewsPlaceHolderView skeleton cards instead, so a null list and an
 * empty list render differently. All sizes and paddings are read from integer resources and turned
 * into Dp at composition time.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.news.model.NewsIcon
import com.tallanix.gpt.digitalassistant.views.RoundedBox

/**
 * A null list draws two placeholder cards, while an empty list draws no items at all. onClick
 * receives the News of the tapped card.
 */
@Composable
internal fun OtherNewsListView(
    modifier: Modifier = Modifier,
    list: List<News>?,
    onClick: (news:News)-> Unit
) {
   LazyColumn(modifier = modifier) {
        if(list!= null) {
            // Each News becomes its own lazy item, so a list of five gives five cards, each
            // composed only as it scrolls into view.
            for( news in list) {
                item {
                    // The integer resource is read as a plain number and wrapped in Dp, so a
                    // resource value of 8 gives 8.dp of outer padding around the card.
                    RoundedBox(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(Dp(value = integerResource(id = R.integer.padding).toFloat()))
                            .clickable {
                                onClick(news)
                            },
                        backgroundColor = MaterialTheme.colorScheme.secondaryContainer
                    ) {
                        // The box and this Row both call onClick with the same news, and the
                        // innermost clickable under the tap handles it. Taps on the row, or on the
                        // box area outside it, therefore report the same item.
                        Row(
                            modifier = Modifier.padding(Dp(value = integerResource(id = R.integer.inset_end).toFloat()))
                                .clickable {
                                    onClick(news)
                                               },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {

                            // The leading icon is picked from news.icon through newsIconDrawable,
                            // which falls back to a default drawable when the icon is null.
                            Icon(
                                painter = painterResource(
                                    id = newsIconDrawable(news.icon)
                                ), contentDescription = "",
                                tint = Color(0.96862745f, 0.52156866f, 0.36078432f), modifier = Modifier.size(
                                    Dp(
                                        value = integerResource(id = R.integer.news_row_icon_size).toFloat()
                                    )
                                )
                            )
                            // weight(1f) gives the text column all the width left after the two
                            // fixed-size icons, which keeps the chevron at the row's end.
                            Column(
                                modifier = Modifier.weight(1f).padding(Dp(integerResource(id = R.integer.padding).toFloat())),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Title
                                 news.title?.let {
                                     // The title and subtitle are each skipped when null, so a
                                     // card with neither shows only the two icons.
                                     Text(
                                         modifier = Modifier
                                             .fillMaxWidth()
                                             .padding(bottom = Dp(value = integerResource(id = R.integer.approval_row_padding_bottom).toFloat())),
                                         text = it,
                                         color = MaterialTheme.colorScheme.onBackground,
                                         fontWeight = FontWeight.SemiBold,
                                         style = MaterialTheme.typography.bodyLarge,
                                         overflow = TextOverflow.Ellipsis,
                                     )
                                 }
                                // Subtitle
                                news.subtitle?.let {
                                    Text(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(bottom = Dp(value = integerResource(id = R.integer.approval_row_padding_bottom).toFloat())),
                                        text = it,
                                        color = MaterialTheme.colorScheme.outlineVariant,
                                        fontWeight = FontWeight.Normal,
                                        style = MaterialTheme.typography.bodyMedium,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                            }
                            // A trailing chevron is drawn on every card, in the same
                            // outlineVariant colour as the subtitle.
                            Icon(
                                painter = painterResource(id = R.drawable.chevron_right_24),
                                tint = MaterialTheme.colorScheme.outlineVariant, contentDescription = "",
                                modifier = Modifier.size(Dp(value = integerResource(id = R.integer.disclosure_icon_size).toFloat()))
                            )
                        }
                    }
                }
            }
        } else {
            // Two identical placeholder cards stand in while no list is available.
            item{
                NewsPlaceHolderView()
            }
            item{
                NewsPlaceHolderView()
            }
        }
    }
}
@Composable
internal fun NewsPlaceHolderView() {
    // The placeholder uses the same outer padding, background and inner inset as a real card, so
    // the skeleton takes up a similar area. AssistSkeletonView is given a shimmerCount of 3.
    RoundedBox(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(Dp(value = integerResource(id = R.integer.padding).toFloat())),
        backgroundColor = MaterialTheme.colorScheme.secondaryContainer
    ) {
        AssistSkeletonView(
            modifier = Modifier.padding(Dp(value = integerResource(id = R.integer.inset_end).toFloat())),
            shimmerCount = 3
        )
    }
}
 /**
  * Maps a news category to its drawable resource id. Null and any category not listed here both
  * resolve to R.drawable.news_updates, so every input yields a drawable.
  */
 fun newsIconDrawable(type: NewsIcon?): Int {
    return when(type) {
        NewsIcon.WHATS_NEW -> R.drawable.star_shine
        NewsIcon.WORK_VIVO -> R.drawable.workvivo
        NewsIcon.COMING_SOON -> R.drawable.hour_glass_30
        NewsIcon.SHARE_VOICE -> R.drawable.sms
        NewsIcon.SUCCESS_STORIES -> R.drawable.trophy
        NewsIcon.TIPS_TRICKS -> R.drawable.lightbulb
        NewsIcon.TRAINING_RESOURCES -> R.drawable.monitor
        else -> R.drawable.news_updates
    }
}
