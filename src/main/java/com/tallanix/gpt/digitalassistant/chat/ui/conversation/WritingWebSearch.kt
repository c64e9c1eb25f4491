/*
 * Shows the web search toggle by passing the checked state and change callback to
 * BottomActionButton with a fixed icon and label.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.tallanix.gpt.digitalassistant.R

@Composable
fun WritingWebSearch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    BottomActionButton(
        checked = checked,
        onCheckedChange = onCheckedChange,
        iconRes = R.drawable.ic_websearch_24,
        textRes = R.string.web_search,
    )
}

/**
 * This preview and the next show the toggle off and on, using the default no-op callback.
 */
@Preview
@Composable
fun WritingWebSearchPreview() {
    WritingWebSearch(
        checked = false
    )
}

@Preview
@Composable
fun WritingWebSearchPreviewChecked() {
    WritingWebSearch(
        checked = true
    )
}
