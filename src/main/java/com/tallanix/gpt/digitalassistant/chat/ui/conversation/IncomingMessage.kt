/*
 * Renders an assistant reply as a chat bubble whose long-press opens a context menu, with
 * secondary dislike and export menus, a dislike feedback bottom sheet and a text-selection view
 * layered on top. IncomingMessage holds all visibility flags, passes them into the menu helpers
 * and lets their callbacks close the menus. The long-press point and the bubble's measured height
 * are stored in state and combined to place every menu. ReceivedMessage and
 * DocsUploadInstructionMessage draw the Markdown body, and gigiRichTextStyle supplies the link
 * styling for both.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.ChatFeedback
import com.tallanix.gpt.digitalassistant.chat.data.Citation
import com.tallanix.gpt.digitalassistant.chat.ui.feedback.DislikeFeedbackBottomSheet
import com.tallanix.gpt.digitalassistant.chat.ui.feedback.DislikeMenu
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.halilibo.richtext.markdown.Markdown
import com.halilibo.richtext.ui.RichTextStyle
import com.halilibo.richtext.ui.material3.RichText
import com.halilibo.richtext.ui.string.RichTextStringStyle

@Composable
fun IncomingMessage(viewModel: ConversationViewModel,
                    text: String,
                    messageId: Long,
                    citations: List<Citation> = emptyList(),
                    error: String? = null,
                    docsUpload: Boolean = false,
                    spacing: Boolean = false,
                    feedback: ChatFeedback? = null,
                    disclaimer: String? = null,
                    disclaimerVisible: Boolean = false,
) {

    // The menu and bottom-sheet flags use rememberSaveable, so an open menu survives activity
    // recreation. The selection flag, press point and bubble height use remember and reset to
    // their initial values.
    val contextMenuVisible = rememberSaveable { mutableStateOf(false) }
    val dislikeFeedbackVisible = rememberSaveable { mutableStateOf(false) }
    val dislikeMenuVisible = rememberSaveable { mutableStateOf(false) }
    val exportMenuVisible = rememberSaveable { mutableStateOf(false) }
    val textSelectionVisible = remember { mutableStateOf(false) }
    val pressOffset = remember { mutableStateOf(DpOffset.Zero) }
    // Measured in dp so it can be subtracted directly from the dp press offset when placing the
    // menus.
    val bubbleHeight = remember { mutableStateOf(0.dp) }
    val clipboardManager = LocalClipboardManager.current

    // Shared between the indication modifier, which draws press feedback from it, and the press
    // handler below, which feeds it interactions.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val context = LocalContext.current

    Column(modifier = Modifier
        .padding(start = 16.dp, top = 8.dp, end = 16.dp)
    ) {
        Row(modifier = Modifier
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .fillMaxWidth()
            .padding(8.dp)
            .onSizeChanged { bubbleHeight.value = with(density) { it.height.toDp() } }
            .indication(interactionSource, LocalIndication.current)
            .pointerInput(true) {
                // The long-press position arrives in pixels and is converted with this scope's
                // density. For example, a press at 40dp in a bubble 120dp tall gives a menu y
                // offset of 40 − 120 = −80dp.
                detectTapGestures(
                    onLongPress = {
                        contextMenuVisible.value = true
                        pressOffset.value = DpOffset(
                            x = it.x.toDp(),
                            y = it.y.toDp()
                        )
                    },
                    onPress = { coordinates ->
                        IncomingMessagePressGesture(interactionSource)(this, coordinates)
                    }
                )
            }) {
            Column {
                // Upload instructions replace the normal reply body entirely, so feedback icons
                // are not drawn in that case.
                if (docsUpload) {
                    DocsUploadInstructionMessage(text = text)
                } else {
                    // The let block ends in Box, which returns Unit rather than null, so the run
                    // branch executes only when feedback itself is null.
                    feedback?.let {
                        Box(
                            modifier = Modifier.fillMaxWidth()) {
                            ReceivedMessage(error, text, spacing)
                            // Only the exact strings "positive" and "negative" produce an icon,
                            // pinned to the bubble's bottom-right corner. Any other feedback type
                            // renders the message alone.
                            if (it.type == "positive") {
                                Icon(
                                    painter = painterResource(id = R.drawable.thumb_up),
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .size(18.dp),
                                    tint = Color(0xFF008A00),
                                    contentDescription = it.type
                                )
                            } else if (it.type == "negative") {
                                Icon(
                                    painter = painterResource(id = R.drawable.thumb_down),
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .size(18.dp),
                                    tint = Color(0xFFE40030),
                                    contentDescription = it.type
                                )
                            }
                        }
                    } ?: run {
                        ReceivedMessage(error, text, spacing)
                    }
                }
                // A non-null disclaimer adds a divider and a disclaimer block, with
                // disclaimerVisible passed as its web-search switch.
                disclaimer?.let {
                    HorizontalDivider(modifier = Modifier.padding(top = 8.dp, bottom = 8.dp), color = MaterialTheme.colorScheme.outline)
                    OutputDisclaimer(mode = it, showWebSearch = disclaimerVisible)
                }
                if (citations.isNotEmpty()) {
                    CitationsView(citations)
                }
            }
            // Menus open at the long-press position, shifted up by the bubble height
            DislikeMenu(dislikeMenuVisible.value, viewModel, messageId, pressOffset.value.copy(x = pressOffset.value.x + 16.dp, y = pressOffset.value.y - bubbleHeight.value)) { visible ->
                contextMenuVisible.value = false
                // Choosing in the dislike menu closes both menus and clears focus. The callback
                // argument then decides whether the feedback bottom sheet opens.
                dislikeMenuVisible.value = false
                focusManager.clearFocus()
                dislikeFeedbackVisible.value = visible
            }
            ExportChatResponseMenu(exportMenuVisible.value, viewModel, text, pressOffset.value.copy(x = pressOffset.value.x + 10.dp, y = pressOffset.value.y - bubbleHeight.value)) { visible ->
                contextMenuVisible.value = false
                // This callback follows the same closing sequence as the dislike menu: both menus
                // close, focus clears and the bottom-sheet flag takes the callback argument.
                exportMenuVisible.value = false
                focusManager.clearFocus()
                dislikeFeedbackVisible.value = visible
            }
            // The root context menu uses the press point unshifted horizontally. The two secondary
            // menus are nudged right by 16dp and 10dp respectively.
            DropdownMenu(
                expanded = contextMenuVisible.value,
                onDismissRequest = { contextMenuVisible.value = false },
                modifier = Modifier.background(MaterialTheme.colorScheme.background),
                offset = pressOffset.value.copy(y = pressOffset.value.y - bubbleHeight.value)
            ) {
                // The helper receives the state holders themselves, not their values, so its items
                // can open the dislike menu, the export menu or the selection view directly.
                with(IncomingMessageDropdownItems(
                    spacing,
                    feedback,
                    viewModel,
                    messageId,
                    contextMenuVisible,
                    focusManager,
                    dislikeMenuVisible,
                    context,
                    text,
                    clipboardManager,
                    exportMenuVisible,
                    textSelectionVisible
                )) { Content() }
            }
            // The sheet stays composed only while the flag is set, and its dismiss callback clears
            // the flag.
            if (dislikeFeedbackVisible.value) {
                DislikeFeedbackBottomSheet(viewModel, messageId) {
                    dislikeFeedbackVisible.value = false
                }
            }
            if (textSelectionVisible.value) {
                TextSelectionView(text) { textSelectionVisible.value = false }
            }
        }
        // The feedback hint appears only for messages with a nonzero id.
        if (messageId != 0L) {
            Text(text = stringResource(R.string.feedback_options_hint), color = MaterialTheme.colorScheme.outlineVariant, fontSize = 11.sp)
        }
    }
}

@Composable
fun DocsUploadInstructionMessage(text: String) {
    Row {
        Icon(
            painter = painterResource(R.drawable.ic_upload_file_24),
            contentDescription = "",
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        // The bottom padding here is a fixed 20dp, unlike ReceivedMessage where it depends on
        // spacing.
        RichText(
            modifier = Modifier.padding(bottom = 20.dp),
            style = gigiRichTextStyle()
        ) {
            Markdown(text)
        }
    }
}

/**
 * The default spacing of true applies only to direct callers. IncomingMessage always passes its
 * own flag, which defaults to false.
 */
@Composable
fun ReceivedMessage(
    error: String?,
    text: String,
    spacing: Boolean = true
) {
    Row {
        // A non-null error adds only a red icon beside the text. The error string itself is not
        // displayed.
        error?.let {
            Icon(
                painter = painterResource(R.drawable.baseline_error_outline_24),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(24.dp),
                tint = Color(0xFFE40030)
            )
        }
        RichText(
            modifier = Modifier.padding(bottom = if (spacing) 20.dp else 0.dp),
            style = gigiRichTextStyle()
        ) {
            Markdown(text)
        }
    }
}

/**
 * This has to be composable because it reads the theme's colour scheme. Only the link style is
 * overridden, so every other RichText setting keeps its library default.
 */
@Composable
private fun gigiRichTextStyle(): RichTextStyle =
    RichTextStyle(
        stringStyle = RichTextStringStyle(
        linkStyle = SpanStyle(
            color = MaterialTheme.colorScheme.secondary,
            fontFamily = gskPrecisionFontFamily,
            textDecoration = TextDecoration.Underline)
        )
    )
