/*
 * Renders one settings entry as a horizontal row: a leading icon, the title, an optional caller
 * slot, an optional disclosure icon, and a dropdown of the item's menu options. All content comes
 * from the RowData, and its callbacks carry the user's taps back out. A local showMenu flag ties
 * the pieces together: tapping the disclosure icon sets it, and choosing an option or dismissing
 * the menu clears it.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.screens.settings.model.RowData
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Draws one row from item and places the content slot between the title and the disclosure icon.
 */
@Composable
fun SettingRow(
    item: RowData,
    content: @Composable () -> Unit = {} ){
    // Each row keeps its own flag, and it survives recomposition, so opening one row's menu leaves
    // other rows closed.
    var showMenu by remember { mutableStateOf(false) }

    // When item.clickable is false the whole row ignores taps. Otherwise the row hands the same
    // RowData back to item.onClick, so one handler can serve many rows.
    Row(
        modifier = Modifier
            .padding(integerResource(R.integer.inset_end).dp)
            .clickable(
                enabled = item.clickable,
                onClick = {
                    item.onClick.invoke(item)
                },
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null item.tint falls back to the theme's onBackground color, and the title uses the
        // same fallback, so both always share one color.
        Icon(
            painter = painterResource(id = item.image),
            contentDescription = "",
            modifier = Modifier
                .size(integerResource(id = R.integer.setting_row_icon_size).dp)
                .padding(end = integerResource(id = R.integer.padding).dp),
            tint = item.tint ?: MaterialTheme.colorScheme.onBackground
        )
        // weight(1f) lets the title take all leftover width, which pushes the content slot and
        // disclosure icon to the row's end. The explicit color, size, weight and font override the
        // chosen style, so a hyperlink differs from a normal row only by its underline.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(end = integerResource(id = R.integer.inset_end).dp),
            text = item.title,
            color = item.tint ?: MaterialTheme.colorScheme.onBackground,
            fontSize =  integerResource(R.integer.setting_row_font_weight).sp,
            fontWeight = FontWeight.Normal,
            style = if(item.isHyperLink) TextStyle(textDecoration = TextDecoration.Underline) else MaterialTheme.typography.titleMedium,
            fontFamily = gskPrecisionFontFamily
        )
        // Caller-supplied trailing content, such as a switch; the default is empty.
        content()
        if (item.showDisclosureIcon) {
            // Tapping this icon is the only way to open the menu, and the tap is disabled when
            // item.menus is empty. So a row without this icon, or without menus, never shows a
            // dropdown.
            Icon(
                modifier = Modifier
                    .size(integerResource(R.integer.disclosure_icon_size).dp)
                    .clickable(
                        enabled = item.menus.isNotEmpty(),
                        onClick = { showMenu = true }
                    ),
                painter = painterResource(id = item.disClosureIcon),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.outlineVariant
            )
        }

        // The dropdown anchors to this Box, which sits after the disclosure icon, so the menu
        // opens from the row's trailing edge.
        Box(
            contentAlignment = Alignment.BottomEnd
        ) {
            // The menu's width is 56% of the space it is measured against.
            DropdownMenu(
                expanded = showMenu,
                onDismissRequest = { showMenu = false },
                modifier = Modifier
                    .background(color = MaterialTheme.colorScheme.background)
                    .fillMaxWidth(0.56f)
            ) {
                // The menu closes before menu.onClick runs, so the handler sees it already
                // dismissed.
                item.menus.forEachIndexed { index, menu ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = menu.title,
                                color = MaterialTheme.colorScheme.primary,
                                fontFamily = gskPrecisionFontFamily
                            )
                        },
                        onClick = {
                            showMenu = false
                            menu.onClick()
                        },
                        leadingIcon = {
                            if (menu.showIcon) {
                                // A check mark appears only for options whose showIcon is true.
                                Icon(
                                    painter = painterResource(R.drawable.baseline_check_24),
                                    contentDescription = null
                                )
                            }
                        }
                    )
                    // Dividers go only between options: with three options there is a divider
                    // after indexes 0 and 1, and none after index 2.
                    if (index < item.menus.size - 1) {
                        HorizontalDivider(
                            modifier = Modifier.padding(
                                start = integerResource(R.integer.padding).dp,
                                end = integerResource(R.integer.padding).dp
                            ),
                            color = MaterialTheme.colorScheme.outlineVariant,
                        )
                    }
                }
            }
        }
    }
}
