/*
 * Bundles the display and behaviour options for one settings row, where only title and image are
 * required.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.tallanix.gpt.digitalassistant.R

/**
 * disClosureIcon holds a drawable resource id, defaulting to chevron_right_24, and onClick
 * receives the row itself.
 */
data class RowData(
    val title: String,
    val image: Int,
    val tint: Color? = null,
    val disClosureIcon: Int = R.drawable.chevron_right_24,
    val showDisclosureIcon: Boolean = false,
    val showDropDownMenu: Boolean = false,
    val clickable: Boolean = false,
    val isHyperLink: Boolean = false,
    val menus: List<MenuData> = listOf(),
    val content: @Composable () -> Unit = {},
    val onClick: (RowData) -> Unit = {}
)
