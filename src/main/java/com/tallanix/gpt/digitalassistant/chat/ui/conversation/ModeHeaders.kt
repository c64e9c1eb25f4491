/*
 * Draws the banner that opens a conversation in a given mode: a centered mode label between two
 * divider lines, optionally followed by introductory messages. ModeHeaderView picks one of three
 * mode headers from the mode string. Each header stacks ModeHeader above IncomingMessage bubbles,
 * passing along the same view model.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun ModeHeaderView(viewModel: ConversationViewModel, curentMode: String?, showIcon: Boolean) {
    // Only the exact, case-sensitive strings "QA", "Writing" and "DocAnalysis" match; null or any
    // other value draws nothing, since there is no else branch.
    when(curentMode){
        "QA" -> QaModeHeader(viewModel,showIcon)
        "Writing" -> WritingModeHeader(viewModel,showIcon)
        "DocAnalysis" -> DocsModeHeader(viewModel,showIcon)
    }
}

/**
 * Same layout as QaModeHeader, differing only in its string resources, so a layout change here
 * usually belongs in both.
 */
@Composable
fun WritingModeHeader(viewModel: ConversationViewModel,showIcon: Boolean = false) {
    Row(
        verticalAlignment = Alignment.Top,
    ) {
        Column {
            ModeHeader(stringResource(R.string.writing_mode))
            // When showIcon is false, only the label is drawn; when true, the mode's info text
            // follows it as a message.
            if (showIcon) {
                IncomingMessage(viewModel, stringResource(R.string.writing_mode_info), 0L)
            }
        }
    }
}

@Composable
fun QaModeHeader(viewModel: ConversationViewModel, showIcon: Boolean = false) {
    Row(
        verticalAlignment = Alignment.Top,
    ) {
        Column {
            ModeHeader(stringResource(R.string.qa_mode))
            if (showIcon) {
                IncomingMessage(viewModel, stringResource(R.string.qa_mode_info), 0L)
            }
        }
    }
}

/**
 * Unlike the other two headers, this one always renders at least one message, and renders two when
 * showIcon is true.
 */
@Composable
fun DocsModeHeader(viewModel: ConversationViewModel, showIcon: Boolean =  false) {
    Row(
        verticalAlignment = Alignment.Top,
    ) {
        Column {
            ModeHeader(stringResource(R.string.docs_mode))
            if (showIcon) {
                IncomingMessage(viewModel, stringResource(R.string.docs_mode_info), 0L)
            }
            // Shown even when showIcon is false, so document mode always gets this second message,
            // and it alone is shown as the upload instruction.
            IncomingMessage(viewModel, stringResource(R.string.docs_mode_info2), 0L, docsUpload = true)
        }
    }
}

@Composable
fun ModeHeader(mode: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both dividers take weight 0.5f, so they split the width left after the text equally and
        // keep the label centered.
        HorizontalDivider(modifier = Modifier.weight(0.5f), color = MaterialTheme.colorScheme.outline)
        Text(
            text = mode,
            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 12.sp,
            fontFamily = gskPrecisionFontFamily
        )
        // Changing this weight without matching the first divider would shift the label off
        // center.
        HorizontalDivider(modifier = Modifier.weight(0.5f), color = MaterialTheme.colorScheme.outline)
    }
}
