/*
 * Draws a submit button whose background is the theme's secondary colour and whose text colour is
 * chosen by getContentColorForPrompt from the current colour scheme. A preview function calls it
 * with an empty click handler.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.prompt

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.getContentColorForPrompt
import com.tallanix.gpt.digitalassistant.ui.theme.noto9Regular

@Composable
fun PromptSubmitButton(onClick: () -> Unit) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.secondary,
            contentColor = getContentColorForPrompt(
                MaterialTheme.colorScheme
            )
        ),
    ) {
        // The label comes from string resources, so it follows the device locale.
        Text(stringResource(id = R.string.submit), style = noto9Regular)
    }
}

@Composable
fun previewButton() {
    PromptSubmitButton {}
}
