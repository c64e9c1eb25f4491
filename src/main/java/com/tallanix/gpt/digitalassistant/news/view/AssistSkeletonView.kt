/*
 * Draws a loading placeholder in a Row: a square shimmer sized by news_row_icon_size, a small gap,
 * then a weighted Column of stacked shimmer bars filling the rest of the width. Every size comes
 * from an integer resource read as dp.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.views.ShimmerEffect

/**
 * Shimmer placeholder shaped like a news row (as otherNewsListLambda3): a square icon shimmer on
 * the left, then shimmerCount - 1 text bars, the first one taller.
 */
@Composable
fun AssistSkeletonView(modifier: Modifier = Modifier, shimmerCount: Int) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Width and height read the same resource, which keeps the icon square.
        ShimmerEffect(modifier = Modifier.width(integerResource(R.integer.news_row_icon_size).dp).height(
            integerResource(R.integer.news_row_icon_size).dp).background(MaterialTheme.colorScheme.outline))
        Spacer(modifier = Modifier.size(integerResource(R.integer.size_4).dp))
        // weight(1f) gives the column all the width left over after the icon and the spacer.
        Column(modifier = Modifier.weight(1f).padding(integerResource(R.integer.padding).dp),
            verticalArrangement = Arrangement.Center) {
            // shimmerCount counts the icon too. A shimmerCount of 3 draws two bars, size_16 then
            // size_8, each followed by a size_4 gap. A shimmerCount of 1 or less draws no bar.
            repeat(shimmerCount - 1) { index ->
                ShimmerEffect(modifier = Modifier.fillMaxWidth()
                    .height(integerResource(if (index == 0) R.integer.size_16 else R.integer.size_8).dp)
                    .background(MaterialTheme.colorScheme.outlineVariant))
                Spacer(modifier = Modifier.size(integerResource(R.integer.size_4).dp))
            }
        }
    }
}
