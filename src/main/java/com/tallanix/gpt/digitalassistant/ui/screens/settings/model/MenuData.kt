/*
 * Pairs a menu entry title with an optional icon flag and click action.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.model

data class MenuData(val title: String, val showIcon: Boolean = false,val onClick: () -> Unit = {})
