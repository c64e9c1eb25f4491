/*
 * Builds the news screen. It gets a view model, observes its featured news, refresh flag, filtered
 * list and error as Compose state, and loads news once when the screen is first composed. Each
 * search-bar edit or submit updates a saved local query and forwards it to the view model, whose
 * filter view model supplies the list shown below. Pull-to-refresh calls fetchNews again. Tapping
 * a story stores it in the current back stack entry's saved state and then navigates to the
 * details route.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.Route
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.NoSearchResultView
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.news.viewmodel.NewsUpdatesViewModel
import com.tallanix.gpt.digitalassistant.views.EmbeddedSearchBar
import com.tallanix.gpt.digitalassistant.views.ErrorStateView
import com.tallanix.gpt.digitalassistant.views.PullToRefreshInstruction
import com.tallanix.gpt.digitalassistant.views.TopAppBar
import org.koin.androidx.compose.koinViewModel

/**
 * The opt-in is required because the pullRefresh APIs in Compose Material are marked experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NewsAndUpdates(navController: NavController) {
    val model =  koinViewModel<NewsUpdatesViewModel>()
    val context = LocalContext.current
    val featuredNews = model.featuredNews.observeAsState()
    val newsRefreshing = model.newsRefreshing.observeAsState()

    val otherNewsList = model.filterViewModel.filteredNews.observeAsState()

    val error =  model.isError.observeAsState()
    // rememberSaveable keeps the query across activity recreation, so the text field and the
    // filtered list stay in step after rotation.
    var searchText = rememberSaveable { mutableStateOf("") }

    // The refreshing argument is fixed at false. A pull re-fetches with false as the second
    // argument, while the initial load below uses the default.
    val pullRefreshState = rememberPullRefreshState(false,
        {  model.fetchNews(context, false) } )

    // The Unit key runs this once when the screen enters composition, not on every recomposition.
    // It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        model.fetchNews(context)
    }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            Column {
            TopAppBar(
                title = stringResource(id = R.string.title_news_and_updates),
                enableBack = true,
                onBackClicked = {
                    navController.popBackStack()
                }
            )
               // Edits and submits both go through changeSearchText, so the shown text and the
               // view model's filter never diverge.
               EmbeddedSearchBar(
                   searchTextState = searchText.value,
                   onSearchTextChanged = { changeSearchText(model, searchText,it) },
                   placeHolderText = "Search",
                   onSearchClicked = {  changeSearchText(model, searchText,it) }
               )
            }
        },
    )
    { innerPadding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(
                start = innerPadding.calculateStartPadding(LayoutDirection.Ltr),
                top = innerPadding.calculateTopPadding(),
                end = innerPadding.calculateStartPadding(LayoutDirection.Rtl)
            )
            .pullRefresh(pullRefreshState)
        ) {

            // Any non-null error replaces the whole news content with the error branch.
            if (error.value == null) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The featured view is also shown while a refresh runs, even before featured
                    // news arrives, so it can receive null.
                    if (newsRefreshing.value == true || featuredNews.value != null) {
                        FeaturedNewsView(
                            Modifier
                                .fillMaxWidth()
                                .padding(integerResource(R.integer.padding).dp), featuredNews.value,
                            onClick = {
                                gotoNewsDetails(navController, it)
                            })
                    }
                    // No results appear only for a non-empty query with an empty, non-null list.
                    // For example, "xyz" with no matches shows NoSearchResultView. Clearing the
                    // query to "" with the same empty list shows OtherNewsListView instead.
                    if (otherNewsList.value  != null && otherNewsList.value !!.isEmpty() && searchText.value.isNotEmpty()) {
                        NoSearchResultView(model.filterViewModel)
                    } else {
                        Spacer(modifier = Modifier.height(integerResource(R.integer.size_25).dp))
                        OtherNewsListView(Modifier.fillMaxWidth(), otherNewsList.value,
                            onClick = { gotoNewsDetails(navController, it) })
                    }
                }
            } else {
                // The vertical scroll gives pullRefresh nested-scroll events to react to, so the
                // error view can still be pulled to retry.
                Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    if (error.value != null)
                        ErrorStateView(
                            modifier = Modifier.fillMaxSize(),
                            e = error.value!!
                        )
                    PullToRefreshInstruction()
                }
            }
            // It is placed last in the Box so it draws over the content at the top centre.
            PullRefreshIndicator(false, pullRefreshState, Modifier.align(
                Alignment.TopCenter))
        }
    }
}

/**
 * The local state changes first, so the field reflects the text even if the model's filtering is
 * slow.
 */
private fun changeSearchText(model: NewsUpdatesViewModel, searchText: MutableState<String>,text: String) {
    searchText.value = text
    model.searchTextChanged(text)
}


private fun gotoNewsDetails(navController: NavController, news: News) {
    // The news is stored before navigate, while the current entry is still this screen. After
    // navigating, currentBackStackEntry would be the details entry. SavedStateHandle rejects
    // values it cannot save, so News must be a type it accepts.
    navController.currentBackStackEntry?.savedStateHandle?.set("selected_news", news)
    navController.navigate(Route.NewsDetails.value)
}
