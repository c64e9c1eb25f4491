/*
 * Shows a bottom sheet holding one full-width button that runs onCopyAction, while dismissing the
 * sheet runs onDismiss.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallanix.gpt.digitalassistant.views.BottomSheetAlertDialog

@Composable
fun CopyAllView(onCopyAction:() -> Unit, onDismiss: () -> Unit) {
    BottomSheetAlertDialog(onDismissRequest = onDismiss) {
        // Tapping the button does not call onDismiss, so closing the sheet is up to the caller.
        TextButton(onClick = { onCopyAction() }, modifier = Modifier.fillMaxWidth(), content = `ComposableSingletons$CopyAllViewKt`.lambda_1)
    }
}
