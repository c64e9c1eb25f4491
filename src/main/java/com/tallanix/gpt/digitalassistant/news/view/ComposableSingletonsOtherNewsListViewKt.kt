/*
 * Holds three stored composable lambdas for the other-news list's loading state. The first two are
 * lazy-item content, and each renders NewsPlaceHolderView. The third takes no receiver and builds
 * a placeholder row directly from ShimmerEffect blocks. All sizes come from integer resources
 * converted to dp, so resizing the placeholder means changing resource values rather than this
 * code.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.views.ShimmerEffect

internal val otherNewsListLambda1: @Composable LazyItemScope.() -> Unit =
    { NewsPlaceHolderView() }

internal val otherNewsListLambda2: @Composable LazyItemScope.() -> Unit =
    { NewsPlaceHolderView() }

// Shimmer placeholder shaped like a news row: icon on the left, two text lines on the right
internal val otherNewsListLambda3: @Composable () -> Unit =
    {
        Row(modifier = Modifier.padding(integerResource(R.integer.inset_end).dp), verticalAlignment = Alignment.CenterVertically) {
            // Width and height both read news_row_icon_size, so the icon block stays square. It
            // uses the outline colour rather than outlineVariant, which sets it apart from the
            // text bars.
            ShimmerEffect(modifier = Modifier.width(integerResource(R.integer.news_row_icon_size).dp).height(
                integerResource(R.integer.news_row_icon_size).dp).background(MaterialTheme.colorScheme.outline))
            Spacer(modifier = Modifier.size(integerResource(R.integer.size_4).dp))

            // Weight 1f gives the column whatever width is left after the icon and spacer, so the
            // fillMaxWidth bars inside end at the row's edge.
            Column(modifier = Modifier.weight(1f).padding(integerResource(R.integer.padding).dp),
                verticalArrangement = Arrangement.Center) {
                ShimmerEffect(modifier = Modifier.fillMaxWidth().height(integerResource(R.integer.size_16).dp)
                    .background(MaterialTheme.colorScheme.outlineVariant))

                Spacer(modifier = Modifier.size(integerResource(R.integer.size_4).dp))

                ShimmerEffect(modifier = Modifier.fillMaxWidth().height(integerResource(R.integer.size_8).dp).background(MaterialTheme.colorScheme.outlineVariant))

                Spacer(modifier = Modifier.size(integerResource(R.integer.size_4).dp))
            }
        }
    }
