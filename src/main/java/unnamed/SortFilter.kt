/*
 * Draws two dropdown filters side by side, one for target audience and one for category. Each
 * opens with an entry for the localized "all" label, followed by the strings the caller passes in.
 * Each dropdown keeps its own open flag and shown label in remembered state. Picking an entry
 * updates that label, closes the menu and hands the chosen string to the matching callback, so the
 * caller does the filtering. A preview renders the component with sample lists.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

/**
 * The two selected parameters only seed the labels shown on first composition. The callbacks
 * report each pick, and the caller is expected to act on it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SortFilter(
    modifier: Modifier = Modifier,
    allTargetAudiences: List<String>,
    allCategories: List<String>,
    onTargetAudienceSelected: (String) -> Unit,
    onCategorySelected: (String) -> Unit,
    selectedTargetAudience: String? = null,
    selectedCategory: String? = null,

    ) {
    // The same localized string is both the label for an unset filter and the value sent to a
    // callback when the "all" entry is picked. Callers therefore get this text, not null, for "no
    // filter".
    val all = stringResource(R.string.approval_filter_all)
    // Holds whether the audience menu is open. It starts closed and is set only by the handlers
    // below.
    var isTargetAudienceExpanded by remember { mutableStateOf(false) }
    // remember has no key here, so a later change to selectedTargetAudience from the caller does
    // not replace the shown text. A null value shows the "all" label.
    var selectedTargetAudienceText by remember { mutableStateOf(selectedTargetAudience ?: all) }
    var isCategoryExpanded by remember { mutableStateOf(false) }
    var selectedCategoryText by remember { mutableStateOf(selectedCategory ?: all) }
    // Full width with a bottom gap. The two columns are separated by the padding_16 spacing.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = integerResource(R.integer.padding).dp),
        horizontalArrangement = Arrangement.spacedBy(integerResource(R.integer.padding_16).dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both columns use weight 1f, so they split the width left after the spacing equally,
        // whatever their text length.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.target_audience),
                modifier = Modifier.padding(bottom = integerResource(R.integer.padding).dp),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall,
            )
            // onExpandedChange flips the flag on each call rather than setting it, so the box's
            // own anchor handling toggles between open and closed.
            ExposedDropdownMenuBox(
                expanded = isTargetAudienceExpanded,
                onExpandedChange = { isTargetAudienceExpanded = !isTargetAudienceExpanded },
                modifier = Modifier.fillMaxWidth()
            ) {
                // This row is the anchor the menu attaches to. menuAnchor with PrimaryNotEditable
                // marks it as a read-only trigger. The clickable with a null indication shows no
                // ripple and only ever opens the menu.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(integerResource(R.integer.size_8).dp))
                        .background(color = MaterialTheme.colorScheme.outlineVariant)
                        .menuAnchor(
                            type = MenuAnchorType.PrimaryNotEditable
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { isTargetAudienceExpanded = true }
                        )
                        .padding(
                            horizontal = integerResource(R.integer.padding).dp,
                            vertical = integerResource(R.integer.padding).dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Weight 1f gives the label the space left beside the icon. A single line with
                    // an ellipsis keeps a long choice from pushing the icon out of the row.
                    Text(
                        text = selectedTargetAudienceText,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The arrow icon follows the same open flag as the menu, so the two stay in
                    // step.
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = isTargetAudienceExpanded)
                }
                // Tapping outside or pressing back calls onDismissRequest, which closes the menu
                // without changing the selection or calling the callback.
                ExposedDropdownMenu(
                    expanded = isTargetAudienceExpanded,
                    onDismissRequest = { isTargetAudienceExpanded = false },
                    containerColor = MaterialTheme.colorScheme.background,
                ) {
                    // This entry is always first and is present even when allTargetAudiences is
                    // empty. It resets the label to "all" and reports that string.
                    DropdownMenuItem(
                        text = { Text(text = all) },
                        onClick = {
                            selectedTargetAudienceText = all
                            isTargetAudienceExpanded = false
                            onTargetAudienceSelected(all)
                        }
                    )
                    // Each list entry becomes one menu item in list order. Duplicate strings
                    // produce duplicate items that report the same value.
                    allTargetAudiences.forEach { targetAudience ->
                        DropdownMenuItem(
                            text = { Text(text = targetAudience) },
                            onClick = {
                                selectedTargetAudienceText = targetAudience
                                isTargetAudienceExpanded = false
                                onTargetAudienceSelected(targetAudience)
                            }
                        )
                    }
                }
            }
        }

        // The category column repeats the audience column. It has its own open flag and label, so
        // opening one menu does not touch the other.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.category),
                modifier = Modifier.padding(bottom = integerResource(R.integer.padding).dp),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall,
            )
            // This uses the same toggling callback as the audience box, driven by
            // isCategoryExpanded.
            ExposedDropdownMenuBox(
                expanded = isCategoryExpanded,
                onExpandedChange = { isCategoryExpanded = !isCategoryExpanded },
                modifier = Modifier.fillMaxWidth()
            ) {
                // Same anchor setup as the audience row: read-only anchor, no ripple, and a click
                // only opens the menu.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(integerResource(R.integer.size_8).dp))
                        .background(color = MaterialTheme.colorScheme.outlineVariant)
                        .menuAnchor(
                            type = MenuAnchorType.PrimaryNotEditable
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { isCategoryExpanded = true }
                        )
                        .padding(
                            horizontal = integerResource(R.integer.padding).dp,
                            vertical = integerResource(R.integer.padding).dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Shows the current category label on one line with an ellipsis, taking the
                    // width left beside the icon.
                    Text(
                        text = selectedCategoryText,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = isCategoryExpanded)
                }
                // Dismissing leaves selectedCategoryText unchanged and does not call
                // onCategorySelected.
                ExposedDropdownMenu(
                    expanded = isCategoryExpanded,
                    onDismissRequest = { isCategoryExpanded = false },
                    containerColor = MaterialTheme.colorScheme.background
                ) {
                    // Resets the category to the "all" label and reports that same string, as in
                    // the audience menu.
                    DropdownMenuItem(
                        text = { Text(text = all) },
                        onClick = {
                            selectedCategoryText = all
                            isCategoryExpanded = false
                            onCategorySelected(all)
                        }
                    )
                    // The steps run in order: set the label, close the menu, then notify the
                    // caller. The shown text is therefore already updated when onCategorySelected
                    // runs.
                    allCategories.forEach { category ->
                        DropdownMenuItem(
                            text = { Text(text = category) },
                            onClick = {
                                selectedCategoryText = category
                                isCategoryExpanded = false
                                onCategorySelected(category)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * A preview function for the @Composable functions to be previewed in the
 * Android Studio preview window.
 */
@Preview(showBackground = true)
@Composable
fun SortFilterPreview() {
    // The first entry is a long phrase. If it is wider than the half-width column, the anchor text
    // cuts it with an ellipsis.
    val allTargetAudiences = listOf("Students and Doctors and Engineers", "Writers")
    // This is a single string containing a comma, so the category menu shows the "all" entry plus
    // one item with that whole text.
    val allCategories = listOf("Technical,Creative")
    // Preview callbacks only print the picked value to standard output.
    val onTargetAudienceSelected: (String) -> Unit = { selected ->
        println("Selected Target Audience: $selected")
    }
    val onCategorySelected: (String) -> Unit = { selected ->
        println("Selected Category (Type): $selected")
    }
    // Both selections are null, so each anchor starts out showing the "all" label.
    SortFilter(
        allTargetAudiences = allTargetAudiences,
        allCategories = allCategories,
        onTargetAudienceSelected = onTargetAudienceSelected,
        onCategorySelected = onCategorySelected,
        selectedTargetAudience = null,
        selectedCategory = null,
    )
}
