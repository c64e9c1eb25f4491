/*
 * Shows a full-screen dialog that stacks the caller's content in a rounded surface above a
 * separate cancel card, both pushed to the bottom of the screen. Each way out (the dialog's own
 * dismiss request, a tap on the empty backdrop and the cancel button) calls the same
 * onDismissRequest. The caller therefore owns the visibility state and must stop composing this
 * dialog when that callback fires.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tallanix.gpt.digitalassistant.R

/**
 * By default back press does not dismiss but an outside tap does. usePlatformDefaultWidth is false
 * so the window spans the screen, which lets fillMaxSize below cover it.
 */
@Composable
fun BottomSheetAlertDialog(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = false
    ),
    content: @Composable () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = properties) {
        // Remembered so the same source survives recomposition; it is paired with indication =
        // null so backdrop taps show no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // Arrangement.Bottom pushes both cards to the bottom, which leaves the clickable empty
        // space above them to act as the dismiss area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(integerResource(R.integer.alert_padding).dp)
                .clickable(interactionSource = interactionSource,
                    indication = null) {
                    onDismissRequest()
                },
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            //Anything put in here will be at the Top of the BottomSheet
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surface,
            ) {
                content()
            }
            // Gap between the content card and the cancel card, sized by the padding resource.
            Spacer(modifier = Modifier.height(integerResource(R.integer.padding).dp))
                Surface(
                    shape = MaterialTheme.shapes.medium,
                    color = MaterialTheme.colorScheme.surface
                ) {
                    // fillMaxWidth makes the cancel button span its whole card, not just its
                    // label.
                    TextButton(
                        onClick = onDismissRequest,
                        modifier = Modifier.fillMaxWidth()
                    ) { Text(text = stringResource(id = R.string.cancel))}
                }
        }
    }
}
