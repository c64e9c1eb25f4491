/*
 * Renders a scrolling list of approval groups: an optional co-approvers row first, then either one
 * fixed item when there are no groups or a select-all row followed by one row per group. Each
 * row's callbacks are wrapped so the caller learns which group they came from. Selection state is
 * not kept here: `selected` is passed in, and the select-all row reports its toggle through the
 * two all-group callbacks.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.model.ApprovalGroup
import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.Ratifier

/**
 * Emits LazyColumn items in a fixed order. Co-approvers come first, then the select-all row, then
 * the groups in list order.
 */
@Composable
fun ApprovalGroupList(
    modifier: Modifier = Modifier,
    ratifiers: List<Ratifier>? = null,
    profile: Profile?,
    selected: Boolean,
    showEmptyMessage: Boolean,
    groups: List<ApprovalGroup>,
    onSelectItem: (ApprovalGroup, Approval) -> Unit,
    onSelectAll: (ApprovalGroup) -> Unit,
    onGroupInfoClick: (ApprovalGroup) -> Unit,
    onAllGroupSelected: () -> Unit,
    onAllGroupDeselected: () -> Unit,
) {

    // Recomputed on every recomposition. One group with a disabled member is enough to disable the
    // select-all row for the whole list.
    val hasDisabledMember = groups.any {
        it.hasDisabledMember()
    }

    LazyColumn(modifier = modifier) {
        // A null list skips the co-approvers row, but an empty non-null list still adds it.
        ratifiers?.let {
            item {
                CoApproversRow(ratifiers = ratifiers)
            }
        }

        // When groups is empty and showEmptyMessage is false, neither branch runs, so the list
        // holds at most the co-approvers row.
        if(groups.isEmpty() && showEmptyMessage) {
            item(content = `ComposableSingletons$ApprovalGroupListKt`.lambda_1)
        } else if(groups.isNotEmpty()) {
           item {
               // SelectAllView passes back the new state it wants. This lambda turns that Boolean
               // into a call to one of the two parameterless callbacks.
               SelectAllView(
                   selected = selected,
                   disabled = hasDisabledMember,
                   onClick = {
                       if (it) {
                           onAllGroupSelected.invoke()
                       } else {
                           onAllGroupDeselected.invoke()
                       }
                   }
               )
           }
            // Each row's lambdas capture their own group. ApprovalGroupRow then reports only the
            // approval or the click, and the caller still receives the matching group.
            items(groups.size) { index ->
                val group = groups[index]
                ApprovalGroupRow(
                    group = group,
                    profile = profile,
                    onSelectItem = { approval ->
                        onSelectItem(group, approval)
                    },
                    onSelectAll = {
                        onSelectAll(group)
                    },
                    onGroupInfoClick = {
                        onGroupInfoClick.invoke(group)
                    }
                )
            }
        }
    }
}

/**
 * Draws one toggle row whose look and label follow `selected`. It emits no state of its own, only
 * the requested opposite value.
 */
@Composable
fun SelectAllView (
    selected: Boolean,
    disabled: Boolean,
    onClick: (Boolean) -> Unit
) {
    // When disabled, the row is drawn at half opacity and its click handler is turned off, so it
    // looks inactive and ignores taps.
    Row (
        modifier = Modifier
            .alpha(
                alpha = if (!disabled) 1f else 0.5f
            )
            .padding(
                top = integerResource(id = R.integer.padding).dp,
                bottom = integerResource(id = R.integer.padding).dp
            )
            .clickable(enabled = !disabled) {
                // Sends the inverse of the current state. For example, selected = true sends
                // false, which ApprovalGroupList maps to onAllGroupDeselected.
                onClick(!selected)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        Spacer(modifier = Modifier.size(integerResource(id = R.integer.padding).dp))
        // The same check icon serves both states. Only its tint changes: onBackground when
        // selected, outlineVariant when not.
        Icon(
            painterResource(id = R.drawable.baseline_check_24),
            "Expand Icon",
            modifier = Modifier.size(integerResource(id = R.integer.size_25).dp),
            tint = if (selected) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.outlineVariant
        )
        Spacer(modifier = Modifier.size(integerResource(id = R.integer.padding).dp))
        // weight(1F) gives the label column all remaining width. The single-line text then ends in
        // an ellipsis instead of pushing the row wider.
        Column (
            modifier = Modifier.weight(1F),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The label switches between the select-all and deselect-all strings to match
            // `selected`, describing what the next tap will do.
            Text(
                text = stringResource(if (selected) R.string.deselect_all else R.string.select_all),
                color = MaterialTheme.colorScheme.outlineVariant,
                textAlign = TextAlign.Left,
                style = MaterialTheme.typography.bodyLarge,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
