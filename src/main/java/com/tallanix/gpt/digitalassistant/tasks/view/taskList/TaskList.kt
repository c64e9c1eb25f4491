/*
 * Renders a scrollable list of task sections, each with a header that can be collapsed and, when
 * open, the section's tasks and its training groups. TaskList holds one saved expanded flag per
 * section and passes it, with a setter, into TaskSection, which draws the header row and its open
 * content. Training groups go through ExpandableTaskSection, which hands header and row drawing to
 * ExpandableView. A tapped Compliance passes up unchanged from TaskRow through every onClick to
 * the caller of TaskList.
 */
package com.tallanix.gpt.digitalassistant.tasks.view.taskList

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskSection
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TrainingType
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.displayLabel
import com.tallanix.gpt.digitalassistant.views.ExpandableView

import java.util.Date

/**
 * Paddings default to zero and are applied inside fillMaxSize. listState comes from the caller, so
 * the caller owns scroll position and it outlives this composable.
 */
@Composable
fun TaskList(
    startPadding: Dp = 0.dp,
    topPadding: Dp = 0.dp,
    endPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp,
    listState: LazyListState,
    tasks: List<TaskSection>,
    onClick: (Compliance) -> Unit = {},
) {


    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = startPadding,
                top = topPadding,
                end = endPadding,
                bottom = bottomPadding
            ),
        state = listState,

        ) {

        // The lambda parameter shadows the outer tasks list and holds one TaskSection. Each
        // section becomes a single lazy item, so an expanded section with its rows and groups is
        // composed and measured as one unit.
        tasks.forEach { tasks ->
            item {
                // Sections start expanded. rememberSaveable keeps the flag across configuration
                // changes and while the item is scrolled off-screen. The items are given no key,
                // so each flag is tied to the section's index: if sections are reordered, the
                // flags stay with the positions, not the sections.
                var expanded by rememberSaveable { mutableStateOf(true) }
                // TaskSection is stateless here: it reports the new value through the callback,
                // and writing the state recomposes this item.
                TaskSection(tasks, expanded, onClick, {
                    expanded = it
                })
            }
        }
    }

}

/**
 * Draws one section: a header row that toggles on tap and, only while expanded is true, the
 * section's tasks and its non-empty training groups. The default of false applies only to callers
 * that omit it, because TaskList always passes its saved flag.
 */
@Composable
private fun TaskSection(
    item: TaskSection,
    expanded: Boolean = false,
    onClick: (Compliance) -> Unit,
    onExpandedChanged: (Boolean) -> Unit,
) {

    Row(
        Modifier
            .fillMaxWidth()
            .clickable {
                // Passes the negated value up and does not change anything locally. The arrow and
                // the content change only after the parent writes its state and recomposes.
                onExpandedChanged(expanded.not())
            }
            .padding(
                start = integerResource(R.integer.padding).dp,
                top = integerResource(R.integer.task_section_padding_top).dp,
                end = integerResource(R.integer.padding).dp,
                bottom = integerResource(R.integer.padding).dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // item.icon is used as a drawable resource id. The empty contentDescription gives
        // accessibility services no label for the icon.
        Icon(
            painter = painterResource(id = item.icon),
            contentDescription = "",
            modifier = Modifier
                .size(integerResource(R.integer.disclosure_icon_size).dp)
                .padding(end = integerResource(R.integer.task_row_icon_padding_end).dp),
            tint = MaterialTheme.colorScheme.outlineVariant
        )

        // isMySection chooses the format string. Your own section uses you_have_tasks with
        // item.size. Anyone else's uses x_has_tasks with item.name, then item.size. The formatted
        // result is uppercased with the default locale.
        Text(
            text = if (item.isMySection) stringResource(
                R.string.you_have_tasks,
                item.size
            ).uppercase() else stringResource(
                R.string.x_has_tasks,
                item.name,
                item.size
            ).uppercase(),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.titleMedium
        )

        // The arrow shows the current state: up while expanded, down while collapsed.
        Icon(
            painter = painterResource(
                id = if (expanded) {
                    R.drawable.ic_arrow_up_24
                } else {
                    R.drawable.ic_arrow_down_24
                }
            ),
            contentDescription = "",
            modifier = Modifier
                .size(integerResource(R.integer.disclosure_icon_size).dp)
                .padding(end = integerResource(R.integer.task_row_icon_padding_end).dp),
            tint = MaterialTheme.colorScheme.outlineVariant
        )

    }

    // While collapsed, nothing below the header row is emitted.
    if (expanded) {

        // The inner item shadows the section parameter. Each task from other systems gets its own
        // row followed by a divider, including the last one, unlike the training groups.
        item.otherSystemTasks.forEach { item ->
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Forwards the Compliance that TaskRow reports.
                TaskRow(item) {
                    onClick(it)
                }
                HorizontalDivider(
                    modifier = Modifier.padding(
                        start = integerResource(R.integer.padding).dp,
                        end = integerResource(R.integer.padding).dp
                    ),
                    color = MaterialTheme.colorScheme.outlineVariant
                )
            }
        }

        // Groups always appear in this order: mandatory, required, optional. Each is skipped when
        // its list is empty. ExpandableTaskSection also emits nothing for an empty list, so this
        // check and that one both guard the same case.
        if (item.mandatoryTrainings.isNotEmpty()) {
            // The label comes from TrainingType.displayLabel(), and the mandatory group is marked
            // with the asterisk icon.
            ExpandableTaskSection(
                nameRes = TrainingType.MANDATORY.displayLabel(),
                icon = R.drawable.outline_asterisk_24,
                trainings = item.mandatoryTrainings,
                onClick = onClick
            )
        }

        if (item.requiredTrainings.isNotEmpty()) {
            ExpandableTaskSection(
                nameRes = TrainingType.REQUIRED.displayLabel(),
                icon = R.drawable.ic_bell,
                trainings = item.requiredTrainings,
                onClick = onClick
            )
        }

        if (item.optionalTrainings.isNotEmpty()) {
            ExpandableTaskSection(
                nameRes = TrainingType.OPTIONAL.displayLabel(),
                icon = R.drawable.ic_star,
                trainings = item.optionalTrainings,
                onClick = onClick
            )
        }

    }

}

/**
 * Preview that renders a single training group with three sample Compliance entries. Each dueDate
 * is the time the preview runs, and the string and bell icon are passed in directly rather than
 * through TrainingType.
 */
@Composable
@Preview(showBackground = true)
private fun ExpandableTaskSectionPreview() {

    val mandatoryTasks = listOf(
        Compliance(
            id = 1,
            title = "Compliance 1",
            description = "Description for Compliance 1",
            originatingUser = "User1",
            complianceOriginalId = "C001",
            dueDate = Date(),
            mudid = "MUD001",
            email = "user1@example.com",
            name = "Compliance Name 1",
            systemId = SystemId.SERVICE_NOW_CHANGES,
            actionSourceSystemParentUrl = "https://example.com/compliance1",
            metadata = mapOf("key1" to "value1", "key2" to "value2")
        ),
        Compliance(
            id = 2,
            title = "Compliance 2",
            description = "Description for Compliance 2",
            originatingUser = "User2",
            complianceOriginalId = "C002",
            dueDate = Date(),
            mudid = "MUD002",
            email = "user2@example.com",
            name = "Compliance Name 2",
            systemId = SystemId.MY_LEARNING_RO,
            actionSourceSystemParentUrl = "https://example.com/compliance2",
            metadata = mapOf("keyA" to "valueA", "keyB" to "valueB")
        ),
        Compliance(
            id = 3,
            title = "Compliance 3",
            description = "Description for Compliance 3",
            originatingUser = "User3",
            complianceOriginalId = "C003",
            dueDate = Date(),
            mudid = "MUD003",
            email = "user3@example.com",
            name = "Compliance Name 3",
            systemId = SystemId.SERVICE_NOW_CHANGES,
            actionSourceSystemParentUrl = "https://example.com/compliance3",
            metadata = mapOf("keyX" to "valueX", "keyY" to "valueY")
        )
    )

    // onClick does nothing because the preview has no navigation.
    ExpandableTaskSection(
        nameRes = R.string.mandatory_training,
        icon = R.drawable.ic_bell,
        trainings = mandatoryTasks,
        onClick = {}
    )

}

/**
 * Draws one collapsible group of trainings and ends it with a divider. It emits nothing for an
 * empty list, so both the ExpandableView and the closing divider depend on at least one training.
 */
@Composable
private fun ExpandableTaskSection(
    @StringRes nameRes: Int,
    @DrawableRes icon: Int,
    trainings: List<Compliance>,
    onClick: (Compliance) -> Unit,
) {

    if (trainings.isNotEmpty()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // expanded = true is passed as the starting state. itemCount is trainings.size, and
            // itemContent indexes trainings directly, so the two values must stay in step. The
            // header lambda receives isExpanded from ExpandableView.
            ExpandableView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = integerResource(R.integer.inset_end).dp),
                expanded = true,
                itemCount = trainings.size,
                verticalAlignment = Alignment.CenterVertically,
                header = { isExpanded ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(all = integerResource(R.integer.padding).dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {

                        Icon(
                            painter = painterResource(id = icon),
                            contentDescription = "",
                            modifier = Modifier
                                .size(integerResource(R.integer.disclosure_icon_size).dp)
                                .padding(end = integerResource(R.integer.padding).dp),
                            tint = MaterialTheme.colorScheme.outlineVariant
                        )

                        Text(
                            text = stringResource(nameRes),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.outlineVariant,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.titleMedium
                        )

                        // This arrow follows the isExpanded value that ExpandableView supplies,
                        // not the section-level flag in TaskSection.
                        Icon(
                            painter = painterResource(
                                id = if (isExpanded) {
                                    R.drawable.ic_arrow_up_24
                                } else {
                                    R.drawable.ic_arrow_down_24
                                }
                            ),
                            contentDescription = "",
                            modifier = Modifier
                                .size(integerResource(R.integer.disclosure_icon_size).dp)
                                .padding(end = integerResource(R.integer.task_row_icon_padding_end).dp),
                            tint = MaterialTheme.colorScheme.outlineVariant
                        )

                    }
                },
                itemContent = { index ->
                    Column(
                        modifier = Modifier.padding(start = integerResource(R.integer.padding_16).dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // An index outside 0 until trainings.size would throw here, so it depends
                        // on itemCount matching the list.
                        val item = trainings[index]
                        TaskRow(item) { onClick(it) }

                        // Dividers go only between rows. With 3 trainings, indices 0 and 1 get a
                        // divider and index 2 does not. The divider after the ExpandableView then
                        // closes the group.
                        if (index < trainings.size - 1) {
                            HorizontalDivider(
                                modifier = Modifier.padding(
                                    start = integerResource(R.integer.padding).dp,
                                    end = integerResource(R.integer.padding).dp
                                ),
                                color = MaterialTheme.colorScheme.outlineVariant
                            )
                        }
                    }
                }
            )

            // Separates this group from whatever comes next in the section, whether or not the
            // group is expanded.
            HorizontalDivider(
                modifier = Modifier.padding(
                    start = integerResource(R.integer.padding).dp,
                    end = integerResource(R.integer.padding).dp
                ),
                color = MaterialTheme.colorScheme.outlineVariant
            )

        }
    }

}
