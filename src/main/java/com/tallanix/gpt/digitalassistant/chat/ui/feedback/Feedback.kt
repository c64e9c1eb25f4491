/*
 * Builds the negative-feedback UI for one chat response: a dropdown of preset reasons, plus a
 * bottom sheet where the user can type their own reason. DislikeMenu sends a preset reason right
 * away through the view model's onSendFeedback, always with the rating "negative". Choosing its
 * last item sends nothing and instead reports true to onDismiss, so the caller can open
 * DislikeFeedbackBottomSheet for the same promptId. The sheet keeps the typed text in saveable
 * state and, on submit, hides itself before sending that text. Neither composable owns its own
 * visibility; the caller holds that flag and clears it from onDismiss.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import kotlinx.coroutines.launch

/**
 * The onDismiss flag tells the caller what to do next: false means just close, either because
 * feedback was already sent or because the menu was dismissed; true means the user picked the
 * free-text option. Visibility is driven only by expanded, so the caller must set it to false
 * inside onDismiss or the menu stays open.
 */
@Composable
fun DislikeMenu(
    expanded: Boolean,
    viewModel: ConversationViewModel,
    promptId: Long,
    offset: DpOffset,
    onDismiss: (Boolean) -> Unit,
) {
    // Tapping outside the menu or pressing back calls onDismiss(false) without sending feedback,
    // so an abandoned menu records nothing.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onDismiss(false) },
        modifier = Modifier.background(MaterialTheme.colorScheme.background),
        offset = offset
    ) {
        // Each preset item sends feedback first and then closes the menu. The reason is sent as a
        // fixed key, not the localized label, so the stored value is the same in every language.
        DropdownMenuItem(
            text = {
                Text(
                    text = stringResource(R.string.feedback_dislike_inaccurate),
                    color = MaterialTheme.colorScheme.primary
                )
            },
            onClick = {
                viewModel.onSendFeedback(promptId, "negative", "inaccurate")
                onDismiss(false)
            }
        )
        DropdownMenuItem(
            text = {
                Text(
                    text = stringResource(R.string.feedback_dislike_unhelpful),
                    color = MaterialTheme.colorScheme.primary
                )
            },
            onClick = {
                viewModel.onSendFeedback(promptId, "negative", "unhelpful")
                onDismiss(false)
            }
        )
        DropdownMenuItem(
            text = {
                Text(
                    text = stringResource(R.string.feedback_dislike_offensive),
                    color = MaterialTheme.colorScheme.primary
                )
            },
            onClick = {
                viewModel.onSendFeedback(promptId, "negative", "offensive")
                onDismiss(false)
            }
        )
        // Unlike the other items, this one sends no feedback here; the free-text reason is sent
        // only from DislikeFeedbackBottomSheet once the user submits.
        DropdownMenuItem(
            text = {
                Text(
                    text = stringResource(R.string.feedback_dislike_other),
                    color = MaterialTheme.colorScheme.primary
                )
            },
            onClick = {
                onDismiss(true)
            }
        )
    }
}

/**
 * The caller must remove this composable from the composition inside onDismiss. Every exit path
 * calls it: the close icon, submit, swipe-down and tapping the scrim.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DislikeFeedbackBottomSheet(
    viewModel: ConversationViewModel,
    promptId: Long,
    onDismiss: () -> Unit
) {
    // The tint is read once and reused for the title, close icon, label and submit-button shadow,
    // so all of them follow the theme together.
    val tintColor = MaterialTheme.colorScheme.onBackground
    // Skipping the partially expanded state opens the sheet at full height so the field and submit
    // button are visible at once, and makes hide() go straight to hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // hide() is a suspend call, so the button handlers launch it in this scope, which is cancelled
    // when the sheet leaves the composition.
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the typed text across configuration changes such as rotation; it
    // starts empty on each new showing of the sheet.
    var text: String by rememberSaveable { mutableStateOf("") }

    // When the user swipes down or taps outside, the sheet is already hidden by the time
    // onDismissRequest runs, so it only calls onDismiss and any typed text is not sent.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
        },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {
            BottomSheetDefaults.DragHandle(color = MaterialTheme.colorScheme.outlineVariant)
        }
    ) {
        Column(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
        ) {
            // The Box overlays the centred title and the end-aligned close button so the title
            // stays centred across the full width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
            ) {
                Text(
                    text = stringResource(R.string.feedback_dislike_other_feedback),
                    modifier = Modifier.align(Alignment.Center),
                    color = tintColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Center
                )

                IconButton(
                    onClick = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            onDismiss()
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterEnd),
                    content = {
                        Icon(
                            painterResource(R.drawable.ic_close_24),
                            modifier = Modifier.size(16.dp),
                            contentDescription = stringResource(R.string.close),
                            tint = tintColor
                        )
                    }
                )
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.secondary)
            Text(
                text = stringResource(R.string.feedback_dislike_other_feedback_label),
                modifier = Modifier.padding(vertical = 24.dp),
                color = tintColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily
            )
            // The field grows to at most five visible lines, with no length limit on the text. The
            // indicator colors are transparent because the outline comes from the border modifier
            // instead.
            TextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .border(1.dp, Color.Black, RoundedCornerShape(5.dp))
                    .fillMaxWidth(),
                textStyle = TextStyle.Default.copy(fontFamily = gskPrecisionFontFamily),
                placeholder = {
                    Text(
                        text = stringResource(R.string.feedback_dislike_other_feedback_optional),
                        color = MaterialTheme.colorScheme.primary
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

                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                )
            )
            Text(
                text = stringResource(R.string.feedback_dislike_other_feedback_improve),
                modifier = Modifier.padding(bottom = 24.dp),
                color = MaterialTheme.colorScheme.secondary,
                fontSize = 14.sp,
                fontFamily = gskPrecisionFontFamily
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 32.dp)
            ) {
                // The shadow modifier comes before background so the shadow is drawn outside the
                // filled area. The minimum height of 48dp keeps the button a comfortable touch
                // target.
                TextButton(
                    onClick = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            // Without an active chat the typed text is dropped, but the sheet
                            // still closes. An empty field is not blocked: submitting with nothing
                            // typed calls onSendFeedback(promptId, "negative", "").
                            if (viewModel.activeChat.value != null) {
                                viewModel.onSendFeedback(promptId, "negative", text)
                            }
                            // onDismiss runs whether or not feedback was sent, so the caller
                            // always gets control back after submit.
                            onDismiss()
                        }
                    },
                    modifier = Modifier
                        .shadow(
                            elevation = 3.dp,
                            shape = RoundedCornerShape(5.dp),
                            clip = false,
                            ambientColor = tintColor,
                            spotColor = tintColor
                        )
                        .background(MaterialTheme.colorScheme.primary)
                        .defaultMinSize(minHeight = 48.dp)
                        .then(Modifier.fillMaxWidth()),
                    content = {
                        Text(
                            text = stringResource(R.string.feedback_dislike_other_feedback_submit),
                            color = MaterialTheme.colorScheme.background,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = gskPrecisionFontFamily
                        )
                    }
                )
            }
        }
    }
}
