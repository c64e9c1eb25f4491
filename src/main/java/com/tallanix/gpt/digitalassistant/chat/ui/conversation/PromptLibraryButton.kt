/*
 * Wraps BottomActionButton with the prompt library icon and text, always passing false first and
 * forwarding onClick as onCheckedChange; the preview passes a no-op callback.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.tallanix.gpt.digitalassistant.R

@Composable
fun PromptLibraryButton(onClick: (Boolean) -> Unit) {
    BottomActionButton(false, onCheckedChange = onClick, iconRes = R.drawable.ic_prompt_library, textRes = R.string.prompt_library)
}

@Preview(showBackground = true)
@Composable
fun PromptLibraryButtonPreview() {
    PromptLibraryButton(onClick = {})
}
