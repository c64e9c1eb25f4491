/*
 * Shows the currently chosen snippet bundle as a button that opens a dropdown of all bundles,
 * grouped under their labels. SnippetSourcesSelector owns the open/closed flag and passes it to
 * SnippetSourceSelectionDropDown, which only draws the menu and reports clicks and dismissals
 * back. When a bundle is picked, the selector closes the menu and then forwards the choice to its
 * caller. The caller stays responsible for updating `selected`.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.SnippetBundle
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun SnippetSourcesSelector(
    snippetSources: List<SnippetBundle>,
    selected: SnippetBundle?,
    onSelect: (SnippetBundle) -> Unit = { }
) {
    // With no selected bundle nothing is drawn at all, including the menu, so a null selection
    // hides the control entirely.
    selected?.let { selectedSnippet ->
        var showDropdown by remember { mutableStateOf(false) }
        // The Box is the anchor the DropdownMenu positions against, so the menu opens from the
        // button's top-start corner.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 4.dp, bottom = 4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            TextButton(
                modifier = Modifier
                    .background(color = MaterialTheme.colorScheme.secondaryContainer),
                onClick = { showDropdown = true }) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text(text = selectedSnippet.bundleName, fontFamily = gskPrecisionFontFamily)
                    // The arrow follows the menu state. It points up while the list is open and
                    // down otherwise, and the same flag drives `expanded` below.
                    val arrowIcon = if (showDropdown) {
                        R.drawable.ic_arrow_up_24
                    } else {
                        R.drawable.ic_arrow_down_24
                    }
                    Icon(painter = painterResource(arrowIcon), contentDescription = "", modifier = Modifier.padding(start = 8.dp))
                }
            }
            // Picking an item closes the menu before the caller's callback runs. Tapping outside
            // or pressing back only closes it without selecting.
            SnippetSourceSelectionDropDown(snippetSources = snippetSources,
                selected = selectedSnippet,
                expanded = showDropdown,
                onSelect = {
                    showDropdown = false
                    onSelect(it)
                }, onDismiss = { showDropdown = false })
        }
    }
}

/**
 * Draws only the menu content and keeps no state. `expanded` and the callbacks come from the
 * caller, so with the default no-op onSelect a click never closes the menu. The default `selected`
 * calls first(), which throws on an empty list unless a selection is passed.
 */
@Composable
fun SnippetSourceSelectionDropDown(
    snippetSources: List<SnippetBundle>,
    selected: SnippetBundle = snippetSources.first(),
    expanded: Boolean = true,
    onSelect: (SnippetBundle) -> Unit = { },
    onDismiss: () -> Unit = { }
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        modifier = Modifier.background(color = MaterialTheme.colorScheme.background)
    ) {
        Text(
            stringResource(R.string.search_gsk_information),
            modifier = Modifier.padding(start = 34.dp, bottom = 8.dp),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontSize = 12.sp,
            fontFamily = gskPrecisionFontFamily
        )
        // Sorting before grouping fixes both orders. groupBy keeps first-seen key order, so each
        // group sits where its lowest orderNumber falls. For example, A(label X, 2), B(Y, 1), C(X,
        // 3) gives Y:[B] then X:[A, C].
        val bundleGroups = snippetSources.sortedBy { it.orderNumber }.groupBy { it.label }
        HorizontalDivider()
        bundleGroups.forEach { (label, bundles) ->
            Text(
                label,
                modifier = Modifier.padding(start = 28.dp, top = 8.dp),
                color = MaterialTheme.colorScheme.outlineVariant,
                fontSize = 12.sp,
                fontFamily = gskPrecisionFontFamily
            )
            bundles.forEach { bundle ->
                val isSelected = bundle.bundleName == selected.bundleName
                DropdownMenuItem(text = {
                    if (isSelected) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier.padding(
                                vertical = 4.dp
                            )
                        ) {
                            // The 18 dp icon plus 8 dp end padding is what the 24 dp start padding
                            // on unselected names approximates, keeping names roughly in one
                            // column.
                            Icon(painter = painterResource(R.drawable.baseline_check_24),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(end = 8.dp).size(
                                        18.dp
                                    ))
                            Text(
                                bundle.bundleName,
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = gskPrecisionFontFamily
                            )
                        }
                    } else {
                        Text(
                            bundle.bundleName,
                            modifier = Modifier.padding(
                                start = 24.dp,
                                top = 8.dp,
                                bottom = 8.dp
                            ),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = gskPrecisionFontFamily
                        )
                    }
                }, onClick = { onSelect(bundle) })
                // A divider follows every item, including the last one of each group, before the
                // next label.
                HorizontalDivider()
            }
        }
    }
}
