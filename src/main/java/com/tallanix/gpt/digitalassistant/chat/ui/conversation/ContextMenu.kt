/*
 * Provides eight stateless rows for a message context menu: undo feedback, like, dislike, read
 * audio, text selection, share, copy and export. Each function emits one DropdownMenuItem with a
 * fixed label in titleSmall type, shifted 16dp from the start, and a matching filled Material icon
 * at the trailing end. None holds state or decides what a tap does. The onClick lambda goes to
 * DropdownMenuItem unchanged, so the caller owns the action and whether the surrounding menu
 * closes. The rows share nothing, so they can be shown in any order or combination.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.CropFree
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Hearing
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Label and icon colour are fixed to Color.Black rather than read from the colour scheme, so only
 * the typography follows MaterialTheme; every row below does the same.
 */
@Composable
fun UndoFeedbackMenuItem(
    onClick: () -> Unit
) {
    // The 16dp start padding sits on the Text inside the item, so it adds to DropdownMenuItem's
    // own content padding and moves the label further in than a default item.
    DropdownMenuItem(
        text = {
            Text(
                "Undo Feedback",
                modifier = Modifier
                    .padding(start = 16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.Black
            )

        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.Clear,
                contentDescription = "Clear",
                tint = Color.Black
            )
        }
    )
}

/**
 * The ThumbUp icon's description is lower-case "like", which screen readers can announce along
 * with the "Like" label.
 */
@Composable
fun LikeMenuItem(
    onClick: () -> Unit
) {

    DropdownMenuItem(
        text = {
            Text(
                "Like",
                modifier = Modifier
                    .padding(start = 16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.Black
            )

        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.ThumbUp,
                contentDescription = "like",
                tint = Color.Black
            )
        }
    )
}

/**
 * The icon's description "dis-like" is spelled differently from the "Dislike" label, so assistive
 * speech may read both forms.
 */
@Composable
fun DislikeMenuItem(
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = {
            Text(
                "Dislike",
                modifier = Modifier
                    .padding(start = 16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.Black
            )

        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.ThumbDown,
                contentDescription = "dis-like",
                tint = Color.Black
            )
        }
    )
}

/**
 * This row only reports the tap through onClick; any audio playback is started by the caller.
 */
@Composable
fun ReadAudioMenuItem(
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = {
            Text(
                "Read audio",
                modifier = Modifier
                    .padding(start = 16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.Black
            )

        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.Hearing,
                contentDescription = "audio",
                tint = Color.Black
            )
        }
    )
}

/**
 * The CropFree icon's description says the tap enables selection mode, but switching modes is left
 * entirely to onClick.
 */
@Composable
fun TextSelectionMenuItem(
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = {
            Text(
                "Text Selection",
                modifier = Modifier
                    .padding(start = 16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.Black
            )

        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.CropFree,
                contentDescription = "click to enable selection mode",
                tint = Color.Black
            )
        }
    )
}

/**
 * What gets shared is decided by the caller's onClick; the row carries no content of its own.
 */
@Composable
fun ShareMenuItem(
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = {
            Text(
                "Share",
                modifier = Modifier
                    .padding(start = 16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.Black
            )

        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.IosShare,
                contentDescription = "Share current content",
                tint = Color.Black
            )
        }
    )
}

/**
 * The label says "Copy Text" while the icon's description speaks of the current message.
 */
@Composable
fun CopyMenuItem(
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = {
            Text(
                "Copy Text",
                modifier = Modifier
                    .padding(start = 16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.Black
            )

        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.ContentCopy,
                contentDescription = "copy current message",
                tint = Color.Black
            )
        }
    )
}


/**
 * The backticks in the label are shown literally because Text renders a plain string, not
 * Markdown.
 */
@Composable
fun ExportMenuItem(
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = {
            Text(
                "Export as `.docx`",
                modifier = Modifier
                    .padding(start = 16.dp),
                style = MaterialTheme.typography.titleSmall,
                color = Color.Black
            )

        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.FileDownload,
                contentDescription = "export to docx file",
                tint = Color.Black
            )
        }
    )
}
