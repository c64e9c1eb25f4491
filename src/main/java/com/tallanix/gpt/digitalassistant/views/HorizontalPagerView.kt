/*
 * Shows caller-supplied pages in a swipeable horizontal pager, with a row of dots beneath that
 * marks the current page. One pager state drives both the pager and the dots. A coroutine watches
 * that state and reports each page that becomes current to onPageLoad.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

@Composable
fun HorizontalPagerView(modifier: Modifier = Modifier, pageCount: Int, itemContent: @Composable (page: Int) -> Unit, onPageLoad: (page: Int) -> Unit) {
    // The count is read through a lambda, so a new pageCount on recomposition updates the pager
    // without recreating its state.
    val pagerState = rememberPagerState { pageCount }
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the starting page at once, then only when currentPage changes to a
        // different value, so onPageLoad runs for page 0 at launch and once per page change rather
        // than per frame.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            onPageLoad(page)
        }
    }
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth()
        ) { itemContent(it) }
        // Page indicator dots; the current page is highlighted
        Row(
            Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(integerResource(R.integer.padding).dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top
        ) {
            // With three pages and page 1 current, the middle dot gets onBackground and the other
            // two get outlineVariant.
            repeat(pagerState.pageCount) { iteration ->
                val color =
                    if (pagerState.currentPage == iteration) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.outlineVariant
                Box(
                    modifier = Modifier
                        .padding(integerResource(R.integer.padding_2).dp)
                        .clip(CircleShape)
                        .background(color)
                        .size(integerResource(R.integer.padding).dp)
                )
            }
        }
    }
}
