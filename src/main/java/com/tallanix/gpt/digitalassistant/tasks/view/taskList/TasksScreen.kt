/*
 * Composable screen for the task list that picks one of four views (error, no data at all, no
 * filter match, or the list) from LiveData on TaskViewModel and its filterViewModel. Pulling down
 * calls fetchCompliances, and the screen then redraws from the new isLoading, isError and
 * compliances values. An error takes precedence over loading, and the content views are drawn only
 * when not loading. The pull indicator, the loading spinner and the optional TaskFilter are
 * layered on top of that content inside one Box.
 */
package com.tallanix.gpt.digitalassistant.tasks.view.taskList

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ErrorStateApprovalDetails
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.EmptyState
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.NoSearchResultView
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.tasks.view.filter.TaskFilter
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskSection
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskViewModel
import com.tallanix.gpt.digitalassistant.views.PullToRefreshInstruction

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun TasksScreen(
    viewModel: TaskViewModel,
    openTaskDetails: (Compliance) -> Unit,
    showFilter: Boolean = false,
    onDismissFilter: () -> Unit,
) {
    // The empty-list default only applies until the LiveData emits, and LiveData values stay
    // nullable, so later checks use isNullOrEmpty and ?.let rather than plain access.
    val filteredCompliances by viewModel.filterViewModel.filteredCompliances.observeAsState(listOf())
    val isLoading by viewModel.isLoading.observeAsState(false)
    // There is no initial value, so null means no error and the first composition falls through to
    // the loading and content branches.
    val isError by viewModel.isError.observeAsState()
    val allCompliances by viewModel.compliances.observeAsState(listOf())

    val context = LocalContext.current
    // Keyed on viewModel and context so the lambda given to rememberPullRefreshState stays the
    // same across recompositions; true is passed through to fetchCompliances unchanged.
    val onRefresh = remember(viewModel, context) { { viewModel.fetchCompliances(context, true) } }
    // The refreshing flag is fixed at false here; whether the indicator shows as refreshing comes
    // from isLoading at the PullRefreshIndicator call.
    val refreshState = rememberPullRefreshState(false, onRefresh)
    val listState = rememberLazyListState()
    // The app bar reacts to scrolling only while the list can move in some direction, so a short
    // list that fits on screen never collapses the bar.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(
        rememberTopAppBarState(),
        canScroll = remember(listState) { { listState.canScrollForward || listState.canScrollBackward } }
    )
    // derivedStateOf notifies readers only when the boolean flips, for example when
    // collapsedFraction crosses from 0.4 to 0.6, not on every fractional change.
    val isScrolled = remember { derivedStateOf { scrollBehavior.state.collapsedFraction > 0.5 } }


    // Remembered on openTaskDetails, so TaskList gets the same callback instance until the caller
    // passes a different one.
    val openCompliance = remember(openTaskDetails) { { selectedCompliance: Compliance -> openTaskDetails(selectedCompliance) } }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(refreshState)
    ) {
        // The error view sits in a vertically scrollable Column so drags still reach pullRefresh
        // and the user can retry even when the content does not fill the screen.
        if (isError != null) {
            isError?.let { error ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ErrorStateApprovalDetails(
                        modifier = Modifier.fillMaxSize(),
                        error = error
                    )
                    PullToRefreshInstruction()
                }
            }
        } else if (!isLoading) {
            // A non-empty source list that the filter reduces to nothing is handled separately
            // below; a null list skips this branch.
            if (allCompliances?.isEmpty() == true) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {

                    EmptyState(
                        modifier = Modifier.padding(
                            top = integerResource(R.integer.padding).dp
                        )
                    )
                    PullToRefreshInstruction()

                }
            } else {
                // For example, five compliances with a filter that matches none show
                // NoSearchResultView, which receives the filter view model.
                if (filteredCompliances.isNullOrEmpty()) {
                    NoSearchResultView(viewModel.filterViewModel)
                } else {

                    // Start and end insets come from integer resources converted to dp, while top
                    // and bottom are zero.
                    filteredCompliances?.let { sections ->
                        TaskList(
                            integerResource(R.integer.inset_start).dp,
                            0.dp,
                            integerResource(R.integer.inset_end).dp,
                            0.dp,
                            listState,
                            sections,
                            openCompliance
                        )
                    }


                } // End else "filteredCompliances.isNullOrEmpty()"
            } // End else "allCompliances.isEmpty()"
        } // End if "!isLoading"

        // Drawn after the content so it stays on top at the top centre.
        PullRefreshIndicator(isLoading, refreshState, Modifier.align(Alignment.TopCenter))

        // During loading the content branches above are skipped, so this spinner is the only thing
        // shown unless there is an error.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .width(integerResource(R.integer.loader_size).dp)
                    .align(Alignment.Center),
                color = MaterialTheme.colorScheme.secondary,
                trackColor = MaterialTheme.colorScheme.surfaceVariant,
            )
        }

        // Drawn last so it overlays everything; the caller owns showFilter and is told to hide it
        // through onDismissFilter.
        if (showFilter)
        TaskFilter(
            viewModel = viewModel.filterViewModel,
            onDismissFilter
        )


    }
}
