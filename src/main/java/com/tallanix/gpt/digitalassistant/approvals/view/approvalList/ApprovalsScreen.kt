/*
 * Renders the approvals screen in Compose from LiveData on an ApprovalsViewModel and its
 * filterViewModel. The composable observes the approvals, filtered approvals, loading and error
 * values, then shows one body: an error view, an empty state, the filtered list, or a
 * no-search-results view. Pulling down asks the view model for a forced fetch. A centered spinner
 * sits over the content while loading, and the filter panel is drawn on top when the caller passes
 * showFilter.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalList

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ErrorStateApprovalDetails
import com.tallanix.gpt.digitalassistant.approvals.view.filter.ApprovalFilter
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalsViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.views.PullToRefreshInstruction

@OptIn(ExperimentalMaterialApi::class)
@ExperimentalMaterial3Api
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun ApprovalsScreen(viewModel: ApprovalsViewModel,
                    showFilter: Boolean = false,
                    onDismissFilter: () -> Unit,
                    openApprovalDetails: (Approval) -> Unit
) {
    // The empty-list and false defaults stand in until each LiveData first emits.
    val filteredApprovals by viewModel.filterViewModel.filteredApprovals.observeAsState(listOf())
    val approvals by viewModel.approvals.observeAsState(listOf())
    val isLoading by viewModel.isLoading.observeAsState(false)
    val error by viewModel.isError.observeAsState()
    val context = LocalContext.current
    // Refreshing is fixed at false, so this indicator only follows the drag gesture; loading
    // progress comes from the spinner below instead. The refresh lambda is remembered per
    // viewModel and context and passes true to fetchApprovals.
    val pullRefreshState: PullRefreshState = rememberPullRefreshState(refreshing = false,
        onRefresh = remember(viewModel, context) { { viewModel.fetchApprovals(context, true)  } })
    val listState = rememberLazyListState()
    val latestState = rememberTopAppBarState()
    // The app bar scroll behavior reacts only when the list can actually scroll in either
    // direction.
    val nestedScrollConnection =
        TopAppBarDefaults.enterAlwaysScrollBehavior(latestState,
            canScroll = { listState.canScrollForward || listState.canScrollBackward })

    // Becomes true once the app bar is more than half collapsed; for example, a fraction of 0.6
    // gives true and 0.5 gives false.
    val scrollCollapsed by remember { derivedStateOf {
        nestedScrollConnection.state.collapsedFraction > 0.5
    } }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart
    )
    {
        // An error wins over every other state, even while loading, in which case the spinner is
        // drawn over the error view.
        if (error != null) {
            error?.let {
                // Making the column scrollable lets drag gestures reach pullRefresh, so the user
                // can retry from the error view.
                Column(modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    ErrorStateApprovalDetails(modifier = Modifier.fillMaxSize(),
                        error = it)
                    PullToRefreshInstruction()
                }
            }
        }
        else if (!isLoading) {
            // The unfiltered list is checked first, so an empty inbox shows the empty state rather
            // than a no-results message; a null list falls through to the filtered checks.
            if (approvals?.isEmpty() == true) {
                Column(modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    EmptyState(modifier = Modifier.padding(top = integerResource(R.integer.padding).dp))
                    PullToRefreshInstruction()
                }

            }
            else if (filteredApprovals?.isNotEmpty() == true){
                filteredApprovals?.let { list ->
                    ApprovalList(top = integerResource(R.integer.inset_start).dp,
                        start = integerResource(R.integer.inset_start).dp,
                        end = integerResource(R.integer.inset_end).dp,
                        listState = listState,
                        approvals =  list,
                        onClick = remember(openApprovalDetails) { { approval ->
                            openApprovalDetails(approval)
                        } }
                    )
                }
            }
            else{
                NoSearchResultView(viewModel.filterViewModel)
            }
        }


        // Drawn after the body so it stacks above the content at the top center.
        PullRefreshIndicator(
            refreshing = false,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
        // While loading without an error, no body is drawn, so only the spinner shows.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.width(integerResource(R.integer.loader_size).dp).align(Alignment.Center),
                color = MaterialTheme.colorScheme.secondary,
                trackColor = MaterialTheme.colorScheme.surfaceVariant)
        }
        // The filter is the last child of the Box, so it covers everything else.
        if(showFilter){
            ApprovalFilter(viewModel.filterViewModel,onDismissFilter)
        }
    }
}
