/*
 * Builds a scrollable filter panel with up to three sections (system IDs, sources, requesters),
 * each drawn only when the view model lists at least one value of that kind. Selected values are
 * collected from the view model as Compose state, so checkmarks redraw when a selection changes.
 * Every click goes back to a view-model select or reset method. In each section an empty selection
 * shows as the checked "all" row, and all rows are disabled when the section has a single value.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.filter

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.systemPainter
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.systemTint
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalsFilterViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.title

@Composable
fun FilterList(
    modifier: Modifier,
    viewModel: ApprovalsFilterViewModel,
) {
    // Only these three selection flows are observed; the allSystemIds, allSources and
    // allRequestersName lists are read directly, so this composable does not recompose on its own
    // when they change.
    val selectedSystemIds by viewModel.selectedSystemIds.collectAsState()
    val selectedSources by viewModel.selectedSources.collectAsState()
    val selectedRequesters by viewModel.selectedRequesters.collectAsState()

    LazyColumn(
        modifier = modifier,
    ) {
        if (viewModel.allSystemIds.isNotEmpty()) {
            // A fixed item from FilterListComposables.lambda1 goes before the system rows;
            // LazyColumn keeps items in the order they are added.
            item(content = FilterListComposables.lambda1)

            // The "all" row shows only when system filtering is enabled, and it is checked exactly
            // when selectedSystemIds is empty, so an empty set stands for no system filter.
            if (viewModel.isFilterBySystemIdEnabled) {
                item {
                    FilterRow(
                        name = stringResource(R.string.approval_filter_all),
                        checked = selectedSystemIds.isEmpty(),
                        enabled = viewModel.allSystemIds.size > 1,
                        onClick = {
                            viewModel.resetSelectedSystemIdsFilter()
                        },
                    )
                    HorizontalDivider()
                }
            }

            // Rows are addressed by position, so their order follows the iteration order of
            // allSystemIds; for example, three ids give three rows, each followed by a divider.
            items(viewModel.allSystemIds.size) { index ->
                val systemId = viewModel.allSystemIds.elementAt(index)
                // The count, icon and tint are all derived from the same systemId, and the click
                // hands that id to selectSystemId.
                FilterRow(
                    name = systemId.title(),
                    count = viewModel.nrOfApprovalsForSystemId(systemId),
                    icon = systemPainter(systemId),
                    color = systemTint(systemId),
                    checked = systemId in selectedSystemIds,
                    enabled = viewModel.allSystemIds.size > 1,
                    onClick = {
                        viewModel.selectSystemId(systemId)
                    },
                )
                HorizontalDivider()
            }
        }

        if (viewModel.allSources.isNotEmpty()) {
            // Two fixed items, lambda3 and then lambda2, come before the source rows.
            item(content = FilterListComposables.lambda3)
            item(content = FilterListComposables.lambda2)

            if (viewModel.isFilterBySourceEnabled) {
                item {
                    FilterRow(
                        name = stringResource(R.string.approval_filter_all),
                        checked = selectedSources.isEmpty(),
                        enabled = viewModel.allSources.size > 1,
                        onClick = {
                            viewModel.resetSelectedSourcesFilter()
                        },
                    )
                    HorizontalDivider()
                }
            }
            items(viewModel.allSources.size) { index ->
                val sys = viewModel.allSources.elementAt(index)
                // Unlike system rows, source rows have no icon or colour, and the raw source
                // string is used as the label.
                FilterRow(
                    name = sys,
                    count = viewModel.nrOfApprovalsForSource(sys),
                    checked = sys in selectedSources,
                    enabled = viewModel.allSources.size > 1,
                    onClick = {
                        viewModel.selectSourceSystem(sys)
                    },
                )
                HorizontalDivider()
            }
        }

        if (viewModel.allRequestersName.isNotEmpty()) {
            item(content = FilterListComposables.lambda5)
            // Two fixed items, lambda5 and then lambda4, come before the requester rows.
            item(content = FilterListComposables.lambda4)

            if (viewModel.isFilterByRequesterEnabled) {
                item {
                    FilterRow(
                        name = stringResource(R.string.approval_filter_all),
                        checked = selectedRequesters.isEmpty(),
                        enabled = viewModel.allRequestersName.size > 1,
                        onClick = {
                            viewModel.resetSelectedRequestersFilter()
                        },
                    )
                    HorizontalDivider()
                }
            }
            items(viewModel.allRequestersName.size) { index ->
                val requester = viewModel.allRequestersName.elementAt(index)
                // The requester name is used as the label, as the key for the count, and as the
                // value tested against selectedRequesters.
                FilterRow(
                    name = requester,
                    count = viewModel.nrOfApprovalsForRequester(requester),
                    checked = requester in selectedRequesters,
                    enabled = viewModel.allRequestersName.size > 1,
                    onClick = {
                        viewModel.selectRequester(requester)
                    },
                )
                HorizontalDivider()
            }
        }
    }
}
