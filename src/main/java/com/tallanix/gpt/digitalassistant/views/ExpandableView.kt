/*
 * Renders a collapsible section: a clickable header row ending in a disclosure icon, followed by
 * items shown only while the section is expanded. The expanded flag is remembered state inside the
 * composable, so each header click flips it, recomposes the icon and the item list, and then calls
 * the caller's onClick.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

@Composable
fun ExpandableView(modifier: Modifier,
                   expanded: Boolean = false,
                   itemCount: Int,
                   color: Color = MaterialTheme.colorScheme.outlineVariant,
                   verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
                   inset: Dp = integerResource(R.integer.inset_end).dp,
                   header: @Composable RowScope.(Boolean) -> Unit,
                   itemContent: @Composable (Int) -> Unit,
                   onClick: () -> Unit = {}) {

    // Without keys, remember seeds this from expanded only on first composition, so a later change
    // to the expanded argument does not open or close the section.
    val isExpanded = remember { mutableStateOf(expanded) }

    Column(modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Padding comes before clickable, so the inset is outside the touch area and only the
        // padded content toggles the section.
        Row(
            modifier = Modifier
                .padding(inset)
                .clickable(enabled = true, onClick = {
                    isExpanded.value = !isExpanded.value
                    onClick()
                }),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = verticalAlignment
        )
        {
            // The header gets the current state, so it can restyle itself for the open or closed
            // section.
            header(isExpanded.value)
            Icon(
                painter = painterResource(id = if (isExpanded.value) R.drawable.baseline_expand_less_24 else R.drawable.expand_more_24),
                contentDescription = "Expand Icon",
                modifier = Modifier.size(integerResource(R.integer.disclosure_icon_size).dp),
                tint = color
            )
        }
        if (isExpanded.value) {
            // The range is empty when itemCount is zero or negative, so no items are drawn.
            for (index in 0..<itemCount) {
                itemContent(index)
            }
        }
    }
}
