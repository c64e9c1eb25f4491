/*
 * Renders one approval group as an expandable block: a header for the whole group, then one row
 * per member approval. The header shows a select-all check icon with a selected/total count, a
 * group icon, the title, and a tappable description line ending in an info icon. Each member row
 * shows a check icon, the requester, an optional agreed or revocation status and an optional
 * manager name. The composable keeps no state of its own. Selection and disabled flags are read
 * from the group and its members, and every tap is passed to the caller through a callback, so the
 * caller must update that data for icons and counts to change on recomposition.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.model.ApprovalGroup
import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.isDisabled
import com.tallanix.gpt.digitalassistant.views.ExpandableView

/**
 * Takes the group to draw and three callbacks: onSelectItem gets the tapped member, onSelectAll
 * fires from the header check icon, and onGroupInfoClick fires from the description row.
 */
@Composable
fun ApprovalGroupRow(
    group: ApprovalGroup,
    profile: Profile?,
    onSelectItem: (Approval) -> Unit,
    onSelectAll:() -> Unit,
    onGroupInfoClick: () -> Unit
) {
    // Worked out once per composition and used by the header only. When group.hasDisabledMember()
    // returns true, the select-all icon is drawn at half opacity and its click is turned off.
    val allItemsDisabled = group.hasDisabledMember()
    // Always starts expanded, and itemCount is tied to members.size. itemContent is therefore
    // expected to receive indices from 0 until members.size, which it uses straight into
    // group.members.
    ExpandableView(
        modifier = Modifier.fillMaxWidth(),
        expanded = true,
        itemCount = group.members.size,
        verticalAlignment = Alignment.Top, header = { expanded ->
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                val icon = R.drawable.baseline_check_24
                // The alpha and clickable flags both come from allItemsDisabled, so the icon looks
                // dimmed exactly when it ignores taps. Its tint shows group.isSelected:
                // onBackground when selected and outlineVariant otherwise.
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = "Expand Icon",
                    modifier = Modifier
                        .alpha(
                            if (!allItemsDisabled)
                                1f
                            else
                                0.5f
                        )
                        .size(integerResource(id = R.integer.size_25).dp)
                        .clickable(
                            enabled = !allItemsDisabled,
                            onClick = {
                                onSelectAll()
                            }),
                    tint = if (group.isSelected) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.outlineVariant
                )
                var titleStyle = MaterialTheme.typography.titleSmall
                val metadataColor: Color = MaterialTheme.colorScheme.outlineVariant
                // Shows how many members are selected out of the total. For example, two selected
                // of five members gives "2/5". It stays on one line and is cut with an ellipsis if
                // too wide.
                Text(
                    text = "${group.selectedCount()}/${group.members.size}",
                    color = metadataColor,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Left,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = titleStyle,
                )
            }
            val icon = R.drawable.baseline_groups_24
            Icon(
                painter = painterResource(id = icon),
                contentDescription = "Icon",
                modifier = Modifier.size(
                    integerResource(id = R.integer.size_25).dp
                ),
                tint = MaterialTheme.colorScheme.outlineVariant
            )

            Spacer(modifier = Modifier.size(integerResource(id = R.integer.padding).dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // No maxLines is set here, so a long group title can wrap onto several lines
                // instead of being cut.
                Text(
                    text = group.title,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = integerResource(id =R.integer.setting_row_font_weight).sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium
                )
                // Padding comes before clickable in the chain, so the top gap is outside the tap
                // area. Only the description text and the info icon call onGroupInfoClick.
                Row (
                    modifier = Modifier
                        .padding(
                            top = integerResource(id = R.integer.padding).dp
                        )
                        .clickable(
                            onClick = {
                                onGroupInfoClick()
                            }
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ){
                    // This is the only weighted child in the row. After the unweighted info icon
                    // is measured, the description takes all the width that is left, so the icon
                    // stays visible and the text is cut to one line with an ellipsis.
                    Text(
                        modifier = Modifier.weight(0.9f),
                        text = group.description,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Left,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium)
                    // The icon is only decoration. The tap is handled by the clickable on the
                    // enclosing row.
                    val icon = R.drawable.baseline_info_outline_24
                    Icon(
                        painter = painterResource(id = icon),
                        contentDescription = "Icon",
                        modifier = Modifier.size(
                            integerResource(id = R.integer.search_bar_icon_size).dp),
                        tint = MaterialTheme.colorScheme.outlineVariant
                    )
                }
            }
        }, itemContent = { index ->
            val item = group.members[index]
            val itemDisabled = item.isDisabled
            Row (
                modifier = Modifier
                    .alpha(
                        if (!itemDisabled)
                            1f
                        else
                            0.5f
                    )
                    .padding(integerResource(id = R.integer.padding).dp)
                    .padding(
                        start = integerResource(id = R.integer.size_25).dp
                    )
                    .clickable(
                        enabled = !itemDisabled,
                        onClick = {
                            onSelectItem(item)
                        }
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ){
                // The row's alpha and click use the member's own isDisabled flag, not the
                // group-level flag. A disabled member is drawn at half opacity and never calls
                // onSelectItem. Both padding modifiers come before clickable, so the indented
                // margin is outside the tap target.
                Spacer(modifier = Modifier.size(integerResource(id = R.integer.padding).dp))
                val icon = R.drawable.baseline_check_24
                // The tint shows item.isSelected the same way the header icon shows the group:
                // onBackground when selected and outlineVariant otherwise. This icon has no click
                // handler of its own, because the whole row handles the tap.
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = "Expand Icon",
                    modifier = Modifier.size(
                        integerResource(id = R.integer.size_25).dp
                    ),
                    tint = if (item.isSelected) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.outlineVariant
                )

                Spacer(modifier = Modifier.size(integerResource(id = R.integer.padding).dp))
                // The weight lets this column fill the width left after the spacers and check
                // icon, so long text ellipsizes instead of pushing the row wider.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Held to one line so every member row keeps the same height for the requester
                    // name.
                    Text(
                        text = item.requesterName,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = integerResource(id =R.integer.setting_row_font_weight).sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Left,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )

                    // Reads metadata["agreed"] only when it is a String and compares it
                    // case-insensitively. For example, "YES" becomes "yes" and shows the approval
                    // label. A missing metadata map, a missing key, a non-string value or any
                    // other text matches no branch, so no status line is drawn.
                    when ((item.metadata?.get("agreed") as? String)?.lowercase()) {
                        "yes" -> {
                            // Drawn at full width and right-aligned, so the label sits at the
                            // right edge below the requester name.
                            Text(
                                text = stringResource(id = R.string.user_requested_approval),
                                color = Color.Green, // Green color for agreed status
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Right,
                                modifier = Modifier.fillMaxWidth(),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        "no" -> {
                            // Uses the same layout as the approval label, but in SemiBold, so a
                            // revocation request stands out more than an approval.
                            Text(
                                text = stringResource(id = R.string.user_requested_revocation),
                                color = Color.Red, // Red color for not agreed status
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Right,
                                modifier = Modifier.fillMaxWidth(),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }

                    // Only added when a manager name is present. For example, a name of "Sam" is
                    // shown as "Sam (Manager)", and a null value leaves the row with no manager
                    // line.
                    item.requesterManagerName?.let {
                        Text(
                            text = "$it (Manager)",
                            color = MaterialTheme.colorScheme.outlineVariant,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Left,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }

                }
            }
        })
}
