/*
 * Shows one screen with a two-segment selector that switches between a tasks list (compliances)
 * and an approvals list, each backed by its own Koin-injected view model. The caller owns the
 * selected tab: it passes `tab` in and receives changes through `onTabSelected`. On first
 * composition the screen fetches both lists once and then runs the caller's invalidate callback.
 * It keeps the search text here and forwards it only to the view model of the current tab, which
 * is why a tab switch clears it. Filter-sheet visibility is a single shared flag: the app-bar
 * badge sets it and the visible list's dismiss callback resets it.
 */
package com.tallanix.gpt.digitalassistant.tasks

import androidx.annotation.StringRes
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.ApprovalsScreen
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalsViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.tasks.view.taskList.TasksScreen
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.CollapsableAppBar
import com.tallanix.gpt.digitalassistant.views.EmbeddedSearchBar
import org.koin.androidx.compose.koinViewModel

/**
 * Tab identifiers passed in through `tab` and out through `onTabSelected`; a value matching
 * neither constant renders the approvals list with its filter sheet kept closed.
 */
const val TAB_APPROVALS = "approvals"
const val TAB_TASKS = "tasks"

/**
 * Stateless with respect to the tab, so the caller must feed each new tab from `onTabSelected`
 * back in as `tab` for the selection to change.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalAnimationApi::class)
@Composable
fun TasksAndApprovalsScreen(
    tab: String,
    onTabSelected: (String) -> Unit,
    invalidate: Pair<Boolean, () -> Unit> = false to {},
    openApprovalDetails: (Approval) -> Unit,
    openTaskDetails: (Compliance) -> Unit
) {
    val taskViewModel = koinViewModel<TaskViewModel>()
    val approvalsViewModel = koinViewModel<ApprovalsViewModel>()
    // The search text uses `rememberSaveable`, so it survives configuration changes; `showFilter`
    // uses plain `remember`, so an open filter sheet starts closed again after recreation.
    val searchText = rememberSaveable { mutableStateOf("") }
    val showFilter = remember { mutableStateOf(value = false) }

    // `observeAsState` starts from an empty list, but the held value is nullable, hence the
    // `?.size ?: 0` guards below.
    val compliances =
        taskViewModel.compliances.observeAsState(emptyList<Compliance>())
    val approvals =
        approvalsViewModel.approvals.observeAsState(emptyList<Approval>())

    val approvalsFilterSize = approvalsViewModel.filterViewModel.filtersAppliedCount.observeAsState(0)
    val approvalsSuggestedSize = approvalsViewModel.filterViewModel.resultsCount.observeAsState(0)
    val taskFilterSize = taskViewModel.filterViewModel.filtersAppliedCount.observeAsState(0)
    val taskSuggestedSize = taskViewModel.filterViewModel.resultsCount.observeAsState(0)

    // With any filter applied, the badge shows the filter's result count instead of the full list
    // size. For example, 2 filters applied and resultsCount 5 gives 5 even with 20 compliances; 0
    // filters and 20 compliances gives 20.
    val tasksCount = if (taskFilterSize.value > 0) taskSuggestedSize.value else compliances.value?.size ?: 0
    val approvalsCount = if (approvalsFilterSize.value > 0) approvalsSuggestedSize.value else approvals.value?.size ?: 0

    // region Top App bar stuff
    val lazyListState = rememberLazyListState()
    // `canScroll` gates the enter-always collapse on `lazyListState` reporting room to scroll in
    // either direction.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(
        rememberTopAppBarState(),
        canScroll = { lazyListState.canScrollForward || lazyListState.canScrollBackward },
    )
    // `derivedStateOf` makes readers recompose only when the bar crosses the halfway point, not on
    // every scroll pixel; a collapsedFraction of 0.6 counts as collapsed and 0.5 does not.
    val topAppBarIsCollapsed = remember {
        derivedStateOf { scrollBehavior.state.collapsedFraction > 0.5f }
    }
    val manager = LocalFocusManager.current
    // endregion Top App bar stuff
    val context = LocalContext.current
    // Keyed on `Unit`, so this runs once per entry into composition and not on tab changes. Both
    // lists are fetched regardless of tab, with `invalidate.first` passed as the same flag to
    // each, and `invalidate.second` runs only after both fetch calls return.
    LaunchedEffect(Unit) {
        approvalsViewModel.fetchApprovals(context, invalidate.first)
        taskViewModel.fetchCompliances(context, invalidate.first)
        invalidate.second()
    }

    // Updates the visible text and notifies only the current tab's view model; the other tab's
    // view model keeps whatever search it last received.
    fun changeSearchText(search: String) {
        searchText.value = search
        if (tab == TAB_TASKS) {
            taskViewModel.searchTextChanged(search)
        } else {
            approvalsViewModel.searchTextChanged(search)
        }
    }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            Column {
                CollapsableAppBar(
                    title = stringResource(R.string.title_tasks_and_approvals_screen),
                    isCollapsed = topAppBarIsCollapsed.value,
                    scrollBehavior = scrollBehavior
                ) {
                    val intPadding = integerResource(R.integer.padding)
                    // The filter button appears only when the active tab's list is non-empty, so
                    // an empty or still-loading list offers no filter.
                    if (
                        (tab == TAB_APPROVALS && approvals.value?.isNotEmpty() == true) ||
                        (tab == TAB_TASKS && compliances.value?.isNotEmpty() == true)
                    ) {
                        BadgedBox(
                            modifier = Modifier
                                .padding(end = intPadding.dp)
                                .clickable {
                                    // Clearing focus when the filter opens drops focus from the
                                    // search field, so the keyboard does not sit over the sheet.
                                    showFilter.value = true
                                    manager.clearFocus()
                                },
                            badge = {
                                val count = when (tab) {
                                    TAB_TASKS -> taskFilterSize.value
                                    TAB_APPROVALS -> approvalsFilterSize.value
                                    else -> 0
                                }
                                if (count > 0) {
                                    Badge(
                                        containerColor = Color(0xFF244EA2),
                                        contentColor = Color.White
                                    ) {
                                        Text(
                                            text = "$count",
                                            fontFamily = gskPrecisionFontFamily,
                                        )
                                    }
                                }
                            },
                            content = lambda1
                        )
                    }
                }
                // Both typing and closing route through `changeSearchText`, so the value the
                // search bar hands back on close also reaches the active view model.
                EmbeddedSearchBar(
                    searchTextState = searchText.value,
                    onSearchTextChanged = { search ->
                        changeSearchText(search)
                    },
                    placeHolderText = "Search",
                    onCloseClicked = { search ->
                        changeSearchText(search)
                    },
                    onSearchClicked = { }
                )
                TabSelector(
                    currentSelection = tab,
                    tasksBadgeCount = tasksCount,
                    approvalsBadgeCount = approvalsCount,
                ) { newTab ->
                    // switching tabs clears the current search
                    changeSearchText("")
                    // The search is cleared before the tab changes, while `tab` still holds the
                    // old value, so the empty search reaches the view model of the tab being left.
                    onTabSelected(newTab)
                }
            }
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
                        top = paddingValues.calculateTopPadding(),
                        end = paddingValues.calculateStartPadding(LayoutDirection.Rtl),
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Only an exact match on TAB_TASKS shows tasks; every other value falls through to
                // approvals.
                if (tab == TAB_TASKS) {
                    TasksScreen(
                        viewModel = taskViewModel,
                        openTaskDetails = openTaskDetails,
                        showFilter = showFilter.value,
                        onDismissFilter = { showFilter.value = false; manager.clearFocus() },
                    )
                } else {
                    // Gating on `tab == TAB_APPROVALS` keeps the shared filter flag from opening
                    // the approvals sheet when an unrecognised tab value lands in this branch.
                    ApprovalsScreen(
                        viewModel = approvalsViewModel,
                        showFilter = tab == TAB_APPROVALS && showFilter.value,
                        onDismissFilter = { showFilter.value = false; manager.clearFocus() },
                        openApprovalDetails = openApprovalDetails,
                    )
                }
            }
        }
    )
}

/**
 * With tasks selected, only the approvals segment shows a badge (3), because a selected segment
 * hides its count.
 */
@Preview
@Composable
fun TabSelectorPreview() {
    TabSelector(
        currentSelection = TAB_TASKS,
        tasksBadgeCount = 2,
        approvalsBadgeCount = 3,
        { }
    )
}

/**
 * Draws the two tabs in a fixed order. The selected segment shows a plain label, and an unselected
 * segment wraps its label in a badge showing its count when that count is above zero.
 */
@Composable
fun TabSelector(
    currentSelection: String,
    tasksBadgeCount: Int,
    approvalsBadgeCount: Int,
    onTabSelected: (String) -> Unit,
) {
    // Looked up by tab id inside each unselected segment's badge.
    val badgeCounts = mapOf(
        TAB_TASKS to tasksBadgeCount,
        TAB_APPROVALS to approvalsBadgeCount
    )
    val options = listOf(TAB_TASKS, TAB_APPROVALS)

    SingleChoiceSegmentedButtonRow(
        modifier = Modifier
            .padding(
                start = 16.dp,
                top = 8.dp,
                end = 16.dp,
                bottom = 8.dp
            )
            .fillMaxWidth()
    ) {
        // The `onClick` below maps index 0 to tasks and any other index to approvals, mirroring
        // the order of `options`, so reordering that list needs the mapping changed too.
        options.forEachIndexed { index, label ->
            val isSelected = currentSelection == label

            // `itemShape` takes the index and total count so that only the outer ends of the row
            // get rounded corners.
            SegmentedButton(
                selected = isSelected,
                onClick = { onTabSelected(if (index == 0) TAB_TASKS else TAB_APPROVALS) },
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = MaterialTheme.colorScheme.secondary,
                    activeContentColor = MaterialTheme.colorScheme.onPrimary,
                    inactiveContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                ),
                label = {
                    if (isSelected) {
                        // The selected segment never shows a count badge.
                        Text(
                            text = stringResource(labelForTab(label)),
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontFamily = gskPrecisionFontFamily,
                            maxLines = 1,
                        )
                    } else {
                        // `count` is null only for a label missing from `badgeCounts`, which
                        // cannot happen for the two entries in `options`; a count of 0 or less
                        // draws no badge.
                        BadgedBox(
                            badge = {
                                val count = badgeCounts[label]
                                if (count != null && count > 0) {
                                    Badge(
                                        modifier = Modifier.padding(start = 12.dp),
                                        containerColor = Color(0xFF244EA2),
                                        contentColor = Color.White
                                    ) {
                                        Text(
                                            text = "$count",
                                            fontFamily = gskPrecisionFontFamily,
                                        )
                                    }
                                }
                            }
                        ) {
                            Text(
                                text = stringResource(labelForTab(label)),
                                color = MaterialTheme.colorScheme.outlineVariant,
                                fontFamily = gskPrecisionFontFamily,
                                maxLines = 1,
                            )
                        }
                    }
                }
            )
        }
    }

}


/**
 * Maps a tab id to its title string resource; any unrecognised id falls back to the combined
 * screen title.
 */
@StringRes
private fun labelForTab(tab: String) = when (tab) {
    TAB_APPROVALS -> R.string.title_approvals_screen
    TAB_TASKS -> R.string.title_tasks_screen
    else -> R.string.title_tasks_and_approvals_screen
}
