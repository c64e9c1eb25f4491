/*
 * Shows a text in a modal bottom sheet where it can be scrolled and selected for copying. The
 * close button, a swipe down and a tap outside all report through the same onDismiss, and the
 * sheet stays shown for as long as the caller keeps composing it.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

/**
 * Bottom sheet that shows an answer as plain selectable text, so any part of it can be copied.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextSelectionView(text: String, onDismiss: () -> Unit) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The X button calls onDismiss directly; no hide animation is run first.
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = stringResource(R.string.close))
            }
        }
        // verticalScroll lets text longer than the sheet scroll, while the whole text stays inside
        // one selection container. A selection can therefore cover any part of it.
        SelectionContainer(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 32.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(text = text)
        }
    }
}
