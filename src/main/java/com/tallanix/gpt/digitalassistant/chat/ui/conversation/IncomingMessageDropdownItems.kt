/*
 * Builds the long-press context menu entries for an incoming chat message inside a Compose column.
 * Undo (only when feedback already exists), like and dislike appear only when showFeedbackOptions
 * is true; read-aloud, text selection, share, copy and export always appear. Each entry's click
 * lambda acts through the view model, context or clipboard, then updates the caller-owned
 * MutableState flags to hide the context menu or open the dislike, export or selection UI, and
 * clears focus.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.tallanix.gpt.digitalassistant.chat.data.ChatFeedback

/**
 * Holds every value the menu callbacks capture; the MutableState flags belong to the caller, which
 * reads them to decide what menus or modes to show.
 */
internal class IncomingMessageDropdownItems(
    private val showFeedbackOptions: Boolean,
    private val feedback: ChatFeedback?,
    private val viewModel: ConversationViewModel,
    private val promptId: Long,
    private val isContextMenuVisible: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val isDislikeMenuVisible: MutableState<Boolean>,
    private val localContext: Context,
    private val text: String,
    private val clipboard: ClipboardManager,
    private val isExportMenuVisible: MutableState<Boolean>,
    private val showTextSelection: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.Content() {
        if (showFeedbackOptions) {
                if(feedback != null) {
                    // Keying remember on the captured values rebuilds the lambda only when one of
                    // them changes, so the menu item gets a stable callback across recompositions.
                    val undoFeedback = remember(viewModel, promptId, isContextMenuVisible, focusManager) {
                        {
                            viewModel.removeFeedback(promptId)
                            isContextMenuVisible.value = false
                            focusManager.clearFocus()
                        }
                    }
                    UndoFeedbackMenuItem(undoFeedback)
                }
                val likeMenuItem =remember(viewModel, promptId, isContextMenuVisible, focusManager) {
                    {
                        // Feedback is sent as the literal "positive", then the menu closes.
                        viewModel.onSendFeedback(promptId, "positive")
                        isContextMenuVisible.value = false
                        focusManager.clearFocus()
                    }
                }

                LikeMenuItem(likeMenuItem)

                // Unlike the other entries, this leaves the context-menu flag untouched and only
                // raises the dislike-menu flag for the caller to act on.
                val dislikeMenuItem = remember(isDislikeMenuVisible, focusManager) {
                    {
                        isDislikeMenuVisible.value = true
                        focusManager.clearFocus()
                    }
                }
                DislikeMenuItem(dislikeMenuItem)
            }
            val readAudioMenuItem = remember(viewModel, localContext, text, isContextMenuVisible, focusManager) {
                {
                    viewModel.textToSpeech(localContext, text)
                    isContextMenuVisible.value = false
                    focusManager.clearFocus()
                }
            }

            ReadAudioMenuItem(readAudioMenuItem)

            val textSelectionMenuItem = remember(isContextMenuVisible, focusManager) {
                {
                    isContextMenuVisible.value = false
                    showTextSelection.value = true
                    focusManager.clearFocus()
                }
            }

            TextSelectionMenuItem(textSelectionMenuItem)

            val shareMenuItem = remember(localContext, text, isContextMenuVisible, focusManager) {
                {
                    val intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, text)
                        type = "text/plain"
                    }
                    // A null title gives the system chooser its default heading while still
                    // letting the user pick the app that receives the plain-text message.
                    val shareIntent = Intent.createChooser(intent, null)
                    localContext.startActivity(shareIntent)
                    isContextMenuVisible.value = false
                    focusManager.clearFocus()
                }
            }

            ShareMenuItem(shareMenuItem)

            val copyMenuItem = remember(clipboard, text, isContextMenuVisible, focusManager) {
                {
                    clipboard.setText(AnnotatedString(text))
                    isContextMenuVisible.value = false
                    focusManager.clearFocus()
                }
            }

            CopyMenuItem(copyMenuItem)

            // Copies the text to the clipboard first, then raises the export flag and sets the
            // context-menu flag to true.
            val exportMenuItem = remember(clipboard, text, isExportMenuVisible, isContextMenuVisible, focusManager) {
                {
                    clipboard.setText(AnnotatedString(text))
                    isExportMenuVisible.value = true
                    isContextMenuVisible.value = true
                    focusManager.clearFocus()
                }
            }

            ExportMenuItem(exportMenuItem)
    }
}
