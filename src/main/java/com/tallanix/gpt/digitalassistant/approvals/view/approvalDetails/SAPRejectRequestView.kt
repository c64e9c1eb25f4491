/*
 * Shows a full-height modal bottom sheet where the user types a rejection reason, prefilled from
 * an optional earlier reason, and reports the result through one callback. onDismiss gets the
 * typed text when the save button is pressed, and null when the sheet is swiped away, the scrim is
 * tapped or the close icon is used. The text field asks for focus when the sheet first composes,
 * and focus is cleared whenever the keyboard state reads closed. The caller decides visibility,
 * because the sheet stays on screen for as long as it is composed.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.KeyboardUtil

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SAPRejectRequestView(
    reason: String? = null,
    onDismiss: (String?) -> Unit,
) {

    // Used only to run the suspending hide animation from the close button's click handler.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // Read as state, so showing or hiding the keyboard recomposes the sheet and re-runs the focus
    // check at the bottom.
    val isKeyboardOpen by KeyboardUtil.keyboardAsState()
    // The remember has no key, so reason is read only on first composition and later values are
    // ignored while the sheet stays composed. A null reason becomes an empty string, which leaves
    // the save button disabled.
    var inputText: String by remember { mutableStateOf(value = reason.orEmpty()) }
    // skipPartiallyExpanded opens the sheet straight to full height instead of stopping halfway.
    val modalBottomSheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The Unit key makes this run once per entry into composition. Focusing the field brings up
    // the keyboard without a tap.
    LaunchedEffect(key1 = Unit) {
        focusRequester.requestFocus()
    }

    // safeDrawing insets keep the content clear of the system bars and the on-screen keyboard. The
    // empty dragHandle removes the default handle.
    ModalBottomSheet(
        containerColor = MaterialTheme.colorScheme.background,
        onDismissRequest = { onDismiss(null) },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = modalBottomSheetState,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {

        Box(
            modifier = Modifier.fillMaxSize()
        ) {

            Column(
                modifier = Modifier.fillMaxSize(),
            ) {

                // A Box lets the centred title and the end-aligned close icon share one row
                // without pushing each other aside.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            bottom = integerResource(R.integer.padding).dp
                        ),
                ) {

                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = stringResource(R.string.reject_request),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = integerResource(R.integer.bottom_sheet_title_text_size).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = gskPrecisionFontFamily
                    )

                    IconButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        onClick = {
                            scope.launch { modalBottomSheetState.hide() }.invokeOnCompletion { onDismiss(null) }
                        },
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = "Close",
                            tint = MaterialTheme.colorScheme.secondary
                        )
                    }
                }

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            integerResource(R.integer.padding).dp
                        ),
                    color = MaterialTheme.colorScheme.onBackground,
                    text = stringResource(R.string.reject_reason),
                    fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    fontFamily = gskPrecisionFontFamily
                )

                // Padding comes after the fixed height, so it is taken out of that height. For
                // example, a height of 150 and padding of 16 leave a 118 dp field.
                OutlinedTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(integerResource(id = R.integer.feedback_input_field_height).dp)
                        .padding(integerResource(R.integer.padding).dp)
                        .focusRequester(focusRequester),
                    value = inputText,
                    onValueChange = { newText ->
                        inputText = newText
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            focusManager.clearFocus()
                        }
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = MaterialTheme.colorScheme.onBackground,
                        unfocusedBorderColor = MaterialTheme.colorScheme.onBackground
                    )
                )

                Spacer(
                    Modifier.height(
                        integerResource(R.integer.padding).dp
                    )
                )

                // Focus is cleared before the callback so the keyboard closes as the result is
                // delivered.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(integerResource(R.integer.padding).dp)
                        .height(integerResource(R.integer.feedback_submit_height).dp),
                    onClick = {
                        focusManager.clearFocus()
                        onDismiss(inputText)
                    },
                    shape = RectangleShape,
                    enabled = inputText.isNotEmpty(),
                ) {
                    Text(
                        text = stringResource(R.string.save).uppercase(),
                        fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                        fontFamily = gskPrecisionFontFamily
                    )
                }
            }


        }

        // Drop focus once the keyboard has been closed
        if (!isKeyboardOpen) {
            // This runs during composition on every recomposition where the keyboard reads closed.
            // Closing the keyboard with the system back action therefore also drops the field's
            // focus.
            focusManager.clearFocus()
        }
    }
}
