/*
 * Renders a scrollable filter panel for tasks with two sections: source systems and requesting
 * users. A section appears only when the view model holds at least one value for it. Each section
 * can open with an "all" row that clears its selection, followed by one row per value with a
 * count. Checked states come from two view model flows collected as Compose state, so taps sent
 * back to the view model redraw the rows.
 */
package com.tallanix.gpt.digitalassistant.tasks.view.filter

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
import com.tallanix.gpt.digitalassistant.approvals.view.filter.FilterRow
import com.tallanix.gpt.digitalassistant.session.data.network.title
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TasksFilterViewModel

@Composable
fun TaskFilterList(
    modifier: Modifier,
    viewModel: TasksFilterViewModel
) {
    // Collecting here means any change to either selection recomposes the list, updating every
    // row's checked flag.
    val selectedSystemIds by viewModel.selectedSystemIds.collectAsState()
    val selectedUsers by viewModel.selectedUsers.collectAsState()
    LazyColumn(modifier = modifier)
    {
        // When no system ids exist, the header, the "all" row and the per-system rows are all
        // skipped.
        if (viewModel.allSystemIds.isNotEmpty()) {
            item {
                TaskFilterListSystemHeader()
            }
            if (viewModel.isFilterBySystemIdEnabled) {
                item {
                    // An empty selection counts as no system filter, so this row is checked
                    // exactly when nothing is selected. With a single system, both this row and
                    // the per-system rows are disabled.
                    FilterRow(
                        name = stringResource(id = R.string.approval_filter_all),
                        checked = selectedSystemIds.isEmpty(),
                        enabled = viewModel.allSystemIds.size > 1,
                        onClick = { viewModel.resetSelectedSystemIdsFilter() }
                    )
                    HorizontalDivider()
                }
            }
            // Rows are built by index, and elementAt maps each index to an id through the
            // collection's iteration order.
            items(viewModel.allSystemIds.size) { index ->
                val systemId = viewModel.allSystemIds.elementAt(index)
                val title = systemId.title()
                val nrOfAllCompliances = viewModel.nrOfCompliancesForSystemId(systemId)
                val icon = systemPainter(systemId)
                val iconTint = systemTint(systemId)
                // With an empty selection every per-system row shows unchecked while the "all" row
                // above shows checked.
                val isSelected = selectedSystemIds.contains(systemId)
                FilterRow(
                    name = title,
                    count = nrOfAllCompliances,
                    icon = icon,
                    color = iconTint,
                    checked = isSelected,
                    enabled = viewModel.allSystemIds.size > 1,
                    onClick = { viewModel.selectSystemId(systemId) }
                )
                HorizontalDivider()
            }
        }
        // Same layout as the system section, with a spacer separating it from the section above.
        if (viewModel.allUsers.isNotEmpty()) {
            item {
                TaskFilterListSpacer()
            }
            item {
                TaskFilterListRequestersHeader()
            }

            if (viewModel.isFilterByUserEnabled) {
                item {
                    FilterRow(
                        name = stringResource(id = R.string.approval_filter_all),
                        checked = selectedUsers.isEmpty(),
                        enabled = viewModel.allUsers.size > 1,
                        onClick = { viewModel.resetSelectedUsersFilter() }
                    )
                    HorizontalDivider()
                }
            }
            items(viewModel.allUsers.size) { index ->
                val user = viewModel.allUsers[index]
                val label = viewModel.displayName(user)
                // Users are counted, selected and matched by their name string, while displayName
                // supplies only the visible label.
                val nrOfAllCompliances = viewModel.nrOfCompliancesForUser(user.name)
                val isSelected = selectedUsers.contains(user.name)
                FilterRow(
                    name = label,
                    count = nrOfAllCompliances,
                    checked = isSelected,
                    enabled = viewModel.allUsers.size > 1,
                    onClick = { viewModel.selectUser(user.name) }
                )
                HorizontalDivider()
            }
        }
    }
}
