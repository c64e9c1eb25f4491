/*
 * Shows one news article's detail screen. NewsDetailsView gets NewsDetailsViewModel from Koin and
 * calls loadDetails on first entry and on every pull-to-refresh. It observes two LiveData values,
 * newsDetails and isError. A non-null error replaces the whole body with a scrollable error view
 * and a refresh hint. Otherwise a lazy list shows the passed News fields and then either the
 * loaded details or ten PlaceHolderView skeletons. gigiRichTextStyle builds a rich-text style that
 * only restyles links.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.news.viewmodel.NewsDetailsViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.ErrorStateView
import com.tallanix.gpt.digitalassistant.views.PullToRefreshInstruction
import com.tallanix.gpt.digitalassistant.views.ShimmerEffect
import com.tallanix.gpt.digitalassistant.views.TopAppBar
import com.halilibo.richtext.ui.RichTextStyle
import com.halilibo.richtext.ui.string.RichTextStringStyle
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun NewsDetailsView(navController: NavController, news: News) {
    val viewModel: NewsDetailsViewModel = koinViewModel()
    val context = LocalContext.current

    // The initial value is null, so the first frames show the placeholder rows until the view
    // model posts details.
    val newsDetails by viewModel.newsDetails.observeAsState(null)
    // A non-null value here takes priority over loaded details: the error branch below is chosen
    // even if newsDetails already holds data.
    val error by viewModel.isError.observeAsState()

    // refreshing is passed as the constant false, so the indicator's position follows only the
    // drag gesture. Releasing past the threshold reloads with the same context and news as the
    // initial load.
    val pullRefreshState =
        rememberPullRefreshState(
            refreshing = false,
            onRefresh = {
                viewModel.loadDetails(context, news)
            },
        )

    // The list state is remembered across recompositions, so the scroll position is kept when
    // placeholders are swapped for the loaded details.
    val scrollState = rememberLazyListState()

    // Keyed on Unit, this runs once each time the composable enters composition. Ordinary
    // recompositions caused by new LiveData values do not reload.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadDetails(context, news)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                "",
                true,
                onBackClicked = {
                    navController.popBackStack()
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) {
        // The end padding uses calculateStartPadding(LayoutDirection.Rtl), which is the right-hand
        // inset. Bottom is forced to 0, so content can extend under any bottom inset. pullRefresh
        // sits on the Box so the gesture covers both the error branch and the list branch.
        Box(
            modifier =
            Modifier
                .fillMaxSize()
                .padding(
                    start = it.calculateStartPadding(LayoutDirection.Ltr),
                    top = it.calculateTopPadding(),
                    end = it.calculateStartPadding(LayoutDirection.Rtl),
                    bottom = 0.dp,
                )
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart,
        ) {
            // error is a delegated property and cannot be smart-cast. The let call copies it into
            // a non-null local for ErrorStateView.
            if (error != null) {
                // The Column is made vertically scrollable because pullRefresh reacts to
                // nested-scroll events. Without a scrollable child, a pull on the error screen
                // would never reach onRefresh.
                error?.let { currentError ->
                    Column(
                        modifier =
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        ErrorStateView(
                            modifier = Modifier.fillMaxSize(),
                            e = currentError,
                        )
                        PullToRefreshInstruction()
                    }
                }
            } else {
                LazyColumn(
                    modifier =
                    Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.background),
                    state = scrollState,
                ) {
                    // Each News field is optional, and a null field adds no row. The title goes in
                    // a stickyHeader, so it stays pinned at the top while the subtitle, date and
                    // details scroll beneath it.
                    news.title?.let { title ->
                        stickyHeader {
                            NewsDetailsHeaderContent(title)
                        }
                    }

                    news.subtitle?.let { subtitle ->
                        item {
                            NewsDetailsSubtitleContent(subtitle)
                        }
                    }

                    news.publishDate?.let { date ->
                        item {
                            NewsDetailsPublishDateContent(date)
                        }
                    }

                    // Loaded details form a single list item. While newsDetails is null, the run
                    // branch adds ten separate placeholder items instead.
                    newsDetails?.let { details ->
                        item {
                            NewsDetailsItemContent(details)
                        }
                    } ?: run {
                        // Shimmer placeholders while the details are loading
                        repeat(10) {
                            item {
                                PlaceHolderView()
                            }
                        }
                    }
                }
            }
            // Declared after the content inside the Box, so it draws on top of the list or error
            // view, centred at the top edge.
            PullRefreshIndicator(
                refreshing = false,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }
    }
}

/**
 * Draws one skeleton block from ShimmerEffect bars separated by size_4 spacers. It starts with a
 * size_25-tall full-width bar and three full-width size_10 lines. Three size_10 lines follow, with
 * fixed widths size_300, size_200 and size_100. Every dimension is an integer resource turned into
 * dp.
 */
@Composable
internal fun PlaceHolderView() {
    // The side and top padding use padding_16, while the bottom uses the separate padding
    // resource. This sets the gap between consecutive placeholders in the list.
    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(
                start = integerResource(id = R.integer.padding_16).dp,
                top = integerResource(id = R.integer.padding_16).dp,
                end = integerResource(id = R.integer.padding_16).dp,
                bottom = integerResource(id = R.integer.padding).dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ShimmerEffect(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(integerResource(id = R.integer.size_25).dp)
                .background(MaterialTheme.colorScheme.outlineVariant),
        )
        Spacer(modifier = Modifier.size(integerResource(id = R.integer.size_4).dp))
        ShimmerEffect(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(integerResource(id = R.integer.size_10).dp)
                .background(MaterialTheme.colorScheme.outlineVariant),
        )
        Spacer(modifier = Modifier.size(integerResource(id = R.integer.size_4).dp))
        ShimmerEffect(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(integerResource(id = R.integer.size_10).dp)
                .background(MaterialTheme.colorScheme.outlineVariant),
        )
        Spacer(modifier = Modifier.size(integerResource(id = R.integer.size_4).dp))
        ShimmerEffect(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(integerResource(id = R.integer.size_10).dp)
                .background(MaterialTheme.colorScheme.outlineVariant),
        )
        Spacer(modifier = Modifier.size(integerResource(id = R.integer.size_4).dp))
        // The last three lines switch from fillMaxWidth to fixed widths. On a screen narrower than
        // these widths, the bar is limited by the parent's constraints.
        ShimmerEffect(
            modifier =
            Modifier
                .width(integerResource(id = R.integer.size_300).dp)
                .height(integerResource(id = R.integer.size_10).dp)
                .background(MaterialTheme.colorScheme.outlineVariant),
        )
        Spacer(modifier = Modifier.size(integerResource(id = R.integer.size_4).dp))
        ShimmerEffect(
            modifier =
            Modifier
                .width(integerResource(id = R.integer.size_200).dp)
                .height(integerResource(id = R.integer.size_10).dp)
                .background(MaterialTheme.colorScheme.outlineVariant),
        )
        Spacer(modifier = Modifier.size(integerResource(id = R.integer.size_4).dp))
        ShimmerEffect(
            modifier =
            Modifier
                .width(integerResource(id = R.integer.size_100).dp)
                .height(integerResource(id = R.integer.size_10).dp)
                .background(MaterialTheme.colorScheme.outlineVariant),
        )
    }
}

@Composable
internal fun gigiRichTextStyle(): RichTextStyle {
    // Only linkStyle is set. Links take the onBackground colour and gskPrecisionFontFamily, and
    // TextDecoration.None removes any underline.
    return RichTextStyle(
        stringStyle =
        RichTextStringStyle(
            linkStyle =
            SpanStyle(
                color = MaterialTheme.colorScheme.onBackground,
                fontFamily = gskPrecisionFontFamily,
                textDecoration = TextDecoration.None,
            ),
        ),
    )
}
