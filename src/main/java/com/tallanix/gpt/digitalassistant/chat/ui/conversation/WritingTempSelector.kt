/*
 * Shows a button labelled with the current writing temperature that opens a dropdown listing every
 * WritingTemperature value. WritingTempSelector holds the menu's open/closed state and passes it
 * down as expanded, while the dropdown keeps no state and reports a pick or a dismissal through
 * callbacks. A pick closes the menu, then forwards the value to the caller, who must pass it back
 * in as selected for the label and checkmark to change.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun WritingTempSelector(
    selected: WritingTemperature,
    onSelect: (WritingTemperature) -> Unit = {}
) {
    // Kept across recompositions by remember; the same flag opens the menu and flips the arrow
    // icon.
    var showDropdown by remember {
        mutableStateOf(false)
    }

    // Wrapping the button and the menu in one Box places the DropdownMenu at the button's
    // position.
    Box(
        modifier = Modifier.padding(start = 16.dp, top = 4.dp, bottom = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        TextButton(
            onClick = {
                showDropdown = true
            },
            modifier = Modifier.background(MaterialTheme.colorScheme.secondaryContainer),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(selected.displayNameResId),
                    fontFamily = gskPrecisionFontFamily
                )
                // The arrow points up while the menu is open and down while it is closed, read
                // from showDropdown.
                Icon(
                    painter = painterResource(
                        id =
                            if (showDropdown) R.drawable.ic_arrow_up_24 else R.drawable.ic_arrow_down_24
                    ),
                    contentDescription = "",
                    modifier = Modifier.padding(start = 8.dp)
                )
            }

        }
        // Both callbacks clear showDropdown; onSelect clears it before calling the caller, so the
        // menu closes even when the caller's handler does nothing.
        WritingTemperatureSelectionDropDown(
            selected = selected,
            expanded = showDropdown,
            onSelect = {
                showDropdown = false
                onSelect(it)
            },
            onDismiss = {
                showDropdown = false
            }
        )
    }

}

/**
 * Visibility depends only on expanded, so the caller must set it to false in onDismiss or
 * onSelect, or the menu stays open.
 */
@Composable
fun WritingTemperatureSelectionDropDown(
    selected: WritingTemperature,
    expanded: Boolean,
    onSelect: (WritingTemperature) -> Unit = {},
    onDismiss: () -> Unit,
) {
    // onDismissRequest fires on a tap outside the menu or a back press; the width is 66% of the
    // available width.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxWidth(0.66f)
    ) {
        // This explanatory text sits above the first divider and is not clickable.
        Text(
            text = stringResource(R.string.writing_temperature_info),
            modifier = Modifier.padding(start = 34.dp, end = 16.dp, bottom = 8.dp),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontSize = 12.sp,
            fontFamily = gskPrecisionFontFamily,
            lineHeight = 14.sp
        )
        HorizontalDivider()
        // Items follow the enum's declaration order, each followed by a divider. With N values
        // plus the divider above, that makes N+1 dividers.
        for (temperature in WritingTemperature.values()) {
            DropdownMenuItem(
                onClick = {
                    onSelect(temperature)
                },
                text = {
                    if (temperature == selected) {
                        // The selected entry shows an 18dp check with an 8dp gap (26dp).
                        // Unselected labels use a 24dp start padding instead, so all labels nearly
                        // line up.
                        Row(
                            modifier = Modifier.padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.baseline_check_24),
                                modifier = Modifier
                                    .padding(end = 8.dp)
                                    .size(18.dp),
                                contentDescription = ""
                            )
                            Text(
                                text = stringResource(temperature.displayNameResId),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = gskPrecisionFontFamily
                            )
                        }

                    } else {
                        // Unselected entries use normal weight, so only the current choice appears
                        // bold.
                        Text(
                            text = stringResource(temperature.displayNameResId),
                            modifier = Modifier.padding(start = 24.dp, top = 8.dp, bottom = 8.dp),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = gskPrecisionFontFamily
                        )
                    }
                }
            )
            // A divider is added after every item, including the last one.
            HorizontalDivider()
        }
    }
}
