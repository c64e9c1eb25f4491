/*
 * Composes the chat input area: a row with an optional upload button, a bordered text field above
 * caller-supplied extra content, and a side column with an expand button and a send/stop button,
 * followed by a disclaimer. The caller owns the text and every edit goes out through onTextChange,
 * so InputBox and the full-screen ExpandedInput sheet always show the same value. Layout passes
 * feed state back: the text field reports its pixel height, which sizes the side column. That
 * height, compared with the send button's reported height, decides when the expand button appears.
 * Tapping expand sets a local flag that keeps ExpandedInput composed until its onDismiss clears
 * the flag.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

import kotlinx.coroutines.launch

/**
 * Chat input row with an optional upload button, a text field of up to five lines, and a send
 * button that becomes a stop button while an answer is pending. The caller owns the text and
 * changes it through onTextChange. sendEnabled defaults to text.isNotBlank(), worked out again on
 * every call.
 */
@Composable
fun InputBox(
    text: String,
    showUpload: Boolean = false,
    uploadEnabled: Boolean = true,
    sendEnabled: Boolean = text.isNotBlank(),
    onTextChange: (String) -> Unit,
    onSendMessage: (String) -> Unit,
    onUploadClick: () -> Unit = {},
    onStopClick: () -> Unit = {},
    waitingForAnswer: Boolean = false, sendIcon: Painter = painterResource(R.drawable.ic_send),
    uploadIcon: Painter = painterResource(R.drawable.ic_upload_file_24), uploadPainterAngle: Int = 0,
    placeholder: String = stringResource(R.string.type_message),
    disclaimer: @Composable () -> Unit,
    extraContent: @Composable RowScope.() -> Unit = {},
) {
    val textFieldHeight = remember { mutableStateOf(0.dp) }
    // These heights and the multi-line flag are saveable, so after a configuration change they
    // start from the old pixel values until the next onSizeChanged reports again.
    val textFiledHeightInt = rememberSaveable { mutableIntStateOf(0) }
    // This starts at 0, so until the send button has reported its size the threshold is 0 and any
    // field with a positive height counts as multi-line. Example: a 48.dp button at density 3
    // reports 144 px, so the field must grow past 288 px to count.
    val sendButtonHeightInt = rememberSaveable { mutableIntStateOf(0) }
    val isMultiLines = rememberSaveable { mutableStateOf(false) }
    // This uses plain remember, not rememberSaveable, so an open full-screen sheet is not restored
    // after a configuration change.
    val fullscreenInputOpen = remember { mutableStateOf(false) }
    // Used to turn the pixel sizes reported by onSizeChanged back into dp.
    val density = LocalDensity.current
    // This is nullable when no software keyboard controller is available, so the hide calls below
    // use safe calls and are skipped in that case.
    val keyboardController = LocalSoftwareKeyboardController.current

    // IntrinsicSize.Max lets the column size itself to its tallest child's intrinsic height.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .height(intrinsicSize = IntrinsicSize.Max)
    ) {
        // Children are centred vertically, so the upload button stays level with the middle of the
        // bordered box however tall the box grows.
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (showUpload) {
                // When uploadEnabled is false the button is disabled but still shown, as long as
                // showUpload is true.
                IconButton(onClick = { onUploadClick() }, enabled = uploadEnabled) {
                    // The Int angle is taken modulo 360 as a Float, so 450 rotates by 90f. A
                    // negative value keeps its sign, so -90 gives -90f.
                    Icon(
                        painter = uploadIcon,
                        contentDescription = stringResource(R.string.upload),
                        modifier = Modifier
                            .size(48.dp)
                            .padding(horizontal = 8.dp)
                            .rotate(uploadPainterAngle % 360f),
                        tint = MaterialTheme.colorScheme.secondary
                    )
                }
            }

            // weight(1f) gives this bordered box all the width left over by the upload button and
            // the side column. The start padding is dropped when the upload button already sits to
            // its left.
            Column(
                modifier = Modifier
                    .padding(
                        start = if (showUpload) {
                            0.dp
                        } else {
                            16.dp
                        }
                    )
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(5.dp)
                    )
                    .background(
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                    .weight(1f)
            ) {

                // With singleLine false and maxLines 5, the field grows one line at a time up to
                // five lines and then scrolls inside. Its height, and with it the side column's
                // height, stops growing at that point.
                TextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onSizeChanged {
                            textFieldHeight.value = with(density) { it.width.toDp() }
                            // The raw pixel height is stored here. The side column converts it
                            // back to dp for its requiredHeight.
                            textFiledHeightInt.intValue = it.height
                            // The field counts as multi-line once it is taller than twice the send button
                            val mightIsMultiLines = it.height > sendButtonHeightInt.intValue * 2
                            // Writing only on a change avoids a state write on every layout pass
                            // of the field.
                            if (isMultiLines.value != mightIsMultiLines) {
                                isMultiLines.value = mightIsMultiLines
                            }
                        },
                    value = text,
                    onValueChange = onTextChange,
                    textStyle = TextStyle.Default.copy(fontFamily = gskPrecisionFontFamily),
                    placeholder = {
                        Text(
                            text = placeholder,
                            style = TextStyle.Default.copy(fontFamily = gskPrecisionFontFamily)
                        )
                    },
                    singleLine = false,
                    maxLines = 5,
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.primary,
                        unfocusedTextColor = MaterialTheme.colorScheme.primary,
                        focusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                        unfocusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                        cursorColor = MaterialTheme.colorScheme.primary,
                        selectionColors = TextSelectionColors(
                            handleColor = MaterialTheme.colorScheme.primary,
                            backgroundColor = MaterialTheme.colorScheme.outlineVariant
                        ),
                        unfocusedIndicatorColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    )
                )

                // extraContent sits inside the bordered box, under the text field.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Children are laid out in a row with 6.dp gaps. When extraContent draws
                    // nothing, the row still adds 8.dp of vertical padding under the field.
                    extraContent()
                }

            }


            // requiredHeight pins the side column to the text field's measured height and ignores
            // the row's constraints, so the expand button sits at the field's top and the send
            // button at its bottom. The extraContent row below the field is not counted in this
            // height. Before the first report the value is 0, so the column has zero height.
            Column(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .requiredHeight(with(density) { textFiledHeightInt.intValue.toDp() })
            ) {
                // The full-screen editor is offered only once the field counts as multi-line.
                if (isMultiLines.value) {
                    // Tapping only flips the local flag; the sheet itself is composed after the
                    // Column, at the end of InputBox.
                    Button(
                        onClick = {
                            fullscreenInputOpen.value = true
                        },
                        content = {
                            Icon(
                                painter = painterResource(R.drawable.arrow_expand),
                                contentDescription = stringResource(R.string.expand),
                                modifier = Modifier
                                    .size(48.dp)
                                    .padding(horizontal = 8.dp, vertical = 0.dp)
                                    .rotate(270f),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = Color.Transparent
                        )
                    )
                }
                // Keeps the expand button at the top and the send button at the bottom of the side
                // column.
                Spacer(modifier = Modifier.weight(1f))

                // While waiting, the button stays enabled even with blank text so the user can
                // stop the answer. The click then calls onStopClick instead of sending.
                val buttonsEnabled = sendEnabled || waitingForAnswer

                // One button serves both actions. Which action runs is decided from
                // waitingForAnswer at click time, and the Crossfade below switches how the button
                // looks.
                Button(
                    onClick = {
                        if (!waitingForAnswer) {
                            // Sends the text as the caller passed it in. The field is not cleared
                            // here; that is left to the caller through its own state.
                            onSendMessage(text)
                            // Runs after the send, so the keyboard closes only once the message
                            // has been handed off.
                            keyboardController?.hide()
                        } else {
                            // onStopClick defaults to an empty lambda, so unless the caller passes
                            // one the stop tap does nothing.
                            onStopClick()
                        }
                    },
                    modifier = Modifier
                        .padding(start = 8.dp, end = 16.dp)
                        .size(48.dp, 48.dp)
                        .onSizeChanged {
                            // Feeds the multi-line threshold used by the text field's size
                            // callback.
                            sendButtonHeightInt.intValue = it.height
                        },
                    enabled = buttonsEnabled,
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    ),
                    contentPadding = PaddingValues(8.dp),
                    content = {
                        Crossfade(
                            targetState = waitingForAnswer,
                            label = "waitingForAnswer"
                        ) { isWaiting ->
                            if (isWaiting) {
                                // Crossfade animates between this spinner and the send icon
                                // whenever waitingForAnswer flips.
                                CircularProgressIndicator(
                                    modifier = Modifier.size(24.dp),
                                    strokeWidth = 2.dp,
                                    color = MaterialTheme.colorScheme.onPrimary
                                )
                            } else {
                                // sendIcon can be any painter the caller passes, but the content
                                // description is always the send string.
                                Icon(
                                    painter = sendIcon,
                                    contentDescription = stringResource(id = R.string.send)
                                )
                            }
                        }
                    }
                )
            }
        }

        // Shown under the input row and inside the same background.
        disclaimer()
    }

    // The sheet is composed outside the Column and stays shown until its onDismiss clears the
    // flag.
    if (fullscreenInputOpen.value) {
        // The send lambda ignores its argument and sends this box's text. The sheet edits the same
        // state, so both hold the same value.
        ExpandedInput(
            text,
            placeholder,
            waitingForAnswer,
            onTextChange,
            onSendMessage = {
                onSendMessage(text)
                keyboardController?.hide()
            },
            onDismiss = {
                fullscreenInputOpen.value = false
            }
        )
    }
}

/**
 * Full-screen bottom sheet for editing the same text as InputBox. The caller must clear its own
 * open flag in onDismiss, or the sheet is composed again.
 */
@Composable
fun ExpandedInput(
    text: String,
    placeholder: String,
    waitingForAnswer: Boolean,
    onTextChange: (String) -> Unit,
    onSendMessage: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // This scope belongs to the sheet's composition and runs the hide animations started by both
    // buttons.
    val coroutineScope = rememberCoroutineScope()
    // Opens straight to full height, with no half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Swiping the sheet down or tapping outside it reports through onDismiss directly, without the
    // button path's explicit hide call.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        dragHandle = {
            Icon(
                painter = painterResource(id = R.drawable.arrow_collapse),
                contentDescription = stringResource(R.string.collapse),
                modifier = Modifier
                    .size(48.dp)
                    .padding(all = 8.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    ) {
        // The bottom padding is applied first, so the row takes 90% of the height left after that
        // 48.dp.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(start = 8.dp, end = 8.dp, bottom = 48.dp)
                .fillMaxHeight(0.9f)
        ) {
            // There is no maxLines here, so unlike the inline field this one keeps growing taller
            // as lines are added, within the row's height.
            TextField(
                modifier = Modifier.weight(1f),
                value = text,
                onValueChange = onTextChange,
                placeholder = {
                    Text(
                        text = placeholder,
                        style = TextStyle.Default.copy(fontFamily = gskPrecisionFontFamily)
                    )
                },
                singleLine = false,
                colors = TextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.primary,
                    unfocusedTextColor = MaterialTheme.colorScheme.primary,
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = MaterialTheme.colorScheme.primary,
                    selectionColors = TextSelectionColors(
                        handleColor = MaterialTheme.colorScheme.primary,
                        backgroundColor = MaterialTheme.colorScheme.outlineVariant
                    ),
                    unfocusedIndicatorColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                )
            )

            // The collapse button sits at the top and the send button is pushed to the bottom by
            // the weighted spacer.
            Column(
                modifier = Modifier
            ) {
                // Collapsing animates the sheet out first and only then asks the caller to remove
                // it.
                Button(
                    onClick = {
                        coroutineScope
                            .launch { sheetState.hide() }
                            .invokeOnCompletion {
                                // invokeOnCompletion runs whether the hide finished or was
                                // cancelled, so the caller's flag is cleared in both cases.
                                onDismiss()
                            }
                    },
                    content = {
                        Icon(
                            painter = painterResource(R.drawable.arrow_collapse),
                            contentDescription = stringResource(R.string.collapse),
                            modifier = Modifier
                                .size(48.dp)
                                .padding(8.dp)
                                .rotate(90f),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = Color.Transparent
                    )
                )
                Spacer(modifier = Modifier.weight(1f))

                // Unlike the main box, sending here is disabled while waiting and there is no stop
                // action.
                val buttonsEnabled = text.isNotBlank() && !waitingForAnswer

                // The message is sent before the sheet starts hiding, and the text is not cleared
                // here. The dismiss then follows the same hide-then-onDismiss order as the
                // collapse button.
                Button(
                    onClick = {
                        onSendMessage(text)
                        coroutineScope
                            .launch { sheetState.hide() }
                            .invokeOnCompletion {
                                onDismiss()
                            }
                    },
                    modifier = Modifier
                        .padding(start = 8.dp, end = 16.dp)
                        .size(55.dp, 55.dp),
                    enabled = buttonsEnabled,
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    ),
                    contentPadding = PaddingValues(8.dp),
                    content = {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_send),
                            contentDescription = stringResource(id = R.string.send)
                        )
                    }
                )
            }


        }
    }
}
