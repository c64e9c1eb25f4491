/*
 * Renders the conversation list's rows in Compose: a finished answer, a streaming partial answer
 * and a prompt that has just been sent. Each row takes an optional PromptModeData. When it is
 * present, the row draws a vertical line in the primary color down its left side, and the first
 * row of a prompt-mode run also gets a header with an icon and the mode label. Every row starts
 * with the user's prompt from OutgoingMessage, and rows still waiting for the answer end with
 * TypingMessage's animated dots. Only ReceivedMessageItem can show end-of-mode controls, which
 * call viewModel.endPromptMode.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.conditional
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.chat.data.isWebSearch
import com.tallanix.gpt.digitalassistant.ui.DotsTyping
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Shows a finished answer. The answer part appears only when its text is non-blank. When data
 * marks the end of a prompt-mode run, a disconnect button or an "ended" note follows.
 */
@Composable
fun ReceivedMessageItem(
    viewModel: ConversationViewModel,
    message: ChatMessage.ReceivedAnswer,
    data: PromptModeData? = null
) {
    // Read here because MaterialTheme.colorScheme can only be read in composition, not inside the
    // drawBehind lambda, which runs at draw time.
    val primary = MaterialTheme.colorScheme.primary

    // Gives the draw lambda the same PromptModeData reference as data.
    val mode = data

    Column(
        modifier = Modifier
            .conditional(data != null){
                // The line sits 12dp from the left edge and runs to size.height, so consecutive
                // prompt-mode rows join into one continuous rule. At density 2 it is drawn at x =
                // 24px with a 4px stroke.
                drawBehind {
                    val line2Pos = 12.dp.toPx()
                    // On the first row the line starts 12dp down, the same as the header row's top
                    // padding, so it does not stick out above the header. At density 2 that is
                    // 24px. Other rows draw from 0.
                    val padTop = if (mode != null && mode.isStart) 12.dp else 0.dp
                   drawLine(
                       color = primary,
                       start = Offset(line2Pos, padTop.toPx()),
                       end = Offset(line2Pos, size.height),
                       strokeWidth = 2.dp.toPx()
                   )
                }
            },

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,

        ) {
        // The header appears only on the row that opens a prompt-mode run.
        if(data != null){
            if(data.isStart){
                Row(modifier = Modifier.padding(start = 16.dp, top = 12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        modifier = Modifier.padding(start=8.dp),
                        painter = painterResource(R.drawable.ic_bookmark_border_24),
                        contentDescription = "",
                        tint = MaterialTheme.colorScheme.outlineVariant
                    )
                    Text(text = data.label, modifier = Modifier.padding(start=8.dp), color = MaterialTheme.colorScheme.outlineVariant, fontSize = 12.sp, fontFamily = gskPrecisionFontFamily)
                }
            }
        }
        // The prompt is always shown, whether or not there is any answer text.
        OutgoingMessage(viewModel, message)

        // A null or blank answer skips the incoming bubble entirely, so the fallback "" in the
        // call never produces an empty bubble.
        if (message.answer?.isNotBlank() == true) {
            IncomingMessage(
                viewModel,
                message.answer ?: "",
                message.userPromptId,
                message.citations,
                message.instructionalErrorMessageID,
                spacing = true,
                feedback = message.feedback,
                disclaimer = message.settings.processingStrategy,
                disclaimerVisible = message.settings.isWebSearch()
            )
        }

        // The closing section needs both isEnd and a non-null data. showEndButton then chooses
        // between a clickable disconnect and a plain "<label> ended" caption.
        if(data != null){
            if (data.isEnd){
                if (data.showEndButton){
                    // Clicking hands control to the view model; this composable holds no state of
                    // its own about the mode.
                    TextButton(modifier = Modifier.padding(start = 16.dp),
                        shape = RoundedCornerShape(5.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.background, contentColor = MaterialTheme.colorScheme.onBackground),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                        onClick = { viewModel.endPromptMode() }
                    ) {
                        Text(text = "Disconnect ${data.label}", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = gskPrecisionFontFamily, textAlign = TextAlign.Center)
                    }
                }else{
                    Text(text = data.label + " ended", modifier = Modifier.padding(start=16.dp), color = MaterialTheme.colorScheme.outlineVariant, fontSize = 12.sp, fontFamily = gskPrecisionFontFamily)
                }
            }
        }

    }

}

/**
 * Shows an answer that is still streaming. It has the same layout as ReceivedMessageItem but uses
 * 8dp header and line offsets and the ic_prompt_mode icon. It always ends with typing dots, and it
 * never shows end-of-mode controls.
 */
@Composable
fun PartialAnswerItem(
    viewModel: ConversationViewModel,
    partialAnswer: ChatMessage.PartialAnswer,
    data: PromptModeData? = null
) {

    val primary = MaterialTheme.colorScheme.primary

    val mode = data

    Column(
        modifier = Modifier
            .conditional(data != null){
                    drawBehind {
                        val line2Pos = 12.dp.toPx()
                        // 8dp here matches the header row's top padding of 8dp, just as 12dp does
                        // in ReceivedMessageItem.
                        val padTop = if (mode != null && mode.isStart) 8.dp else 0.dp
                        drawLine(
                            color = primary,
                            start = Offset(line2Pos, padTop.toPx()),
                            end = Offset(line2Pos, size.height),
                            strokeWidth = 2.dp.toPx()
                        )
                    }
                },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,

        ) {
        if(data != null){
            if(data.isStart){
                Row(modifier = Modifier.padding(start = 16.dp, top = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Icon(
                        modifier = Modifier.padding(start=8.dp),
                        painter = painterResource(R.drawable.ic_prompt_mode),
                        contentDescription = "",
                    )
                    Text(text = data.label, modifier = Modifier.padding(start = 8.dp), color = MaterialTheme.colorScheme.outlineVariant, fontSize = 12.sp, fontFamily = gskPrecisionFontFamily)
                }
            }
        }
        OutgoingMessage(viewModel, partialAnswer)
        // Citations alone are enough to show the incoming bubble. Text null, "" or whitespace with
        // one citation still renders it with empty text.
        if (partialAnswer.partialAnswer.isNullOrBlank().not() || partialAnswer.citations.isNotEmpty()) {
            // 0L is passed as the prompt id, and no feedback or disclaimer arguments are given,
            // unlike the finished answer.
            IncomingMessage(
                viewModel,
                partialAnswer.partialAnswer ?: "",
                0L,
                citations = partialAnswer.citations,
                error = partialAnswer.instructionalErrorMessageID
            )
        }
        // progressFeedback is shown beside the dots only if it is not blank; see TypingMessage.
        TypingMessage(partialAnswer.progressFeedback)

    }

}


/**
 * Shows a prompt for which nothing has arrived yet: the prompt and typing dots, with the same
 * prompt-mode line and header as PartialAnswerItem.
 */
@Composable
fun SentMessageItem(
    message: ChatMessage.Sent,
    viewModel: ConversationViewModel,
    data: PromptModeData? = null
) {
    val primary = MaterialTheme.colorScheme.primary

    val mode = data

    Column(
        modifier = Modifier
            .conditional(data != null){
                drawBehind {
                    val line2Pos = 12.dp.toPx()
                    val padTop = if (mode != null && mode.isStart) 8.dp else 0.dp
                    drawLine(
                        color = primary,
                        start = Offset(line2Pos, padTop.toPx()),
                        end = Offset(line2Pos, size.height),
                        strokeWidth = 2.dp.toPx()
                    )
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        ) {
        if(data != null){
            if(data.isStart){
                Row(modifier = Modifier.padding(start = 16.dp, top = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Icon(
                        modifier = Modifier.padding(start=8.dp),
                        painter = painterResource(R.drawable.ic_prompt_mode),
                        contentDescription = ""
                    )
                    Text(text = data.label, modifier = Modifier.padding(start = 8.dp), color = MaterialTheme.colorScheme.outlineVariant, fontSize = 12.sp, fontFamily = gskPrecisionFontFamily)
                }
            }
        }
        OutgoingMessage(viewModel, message)
        // Called with no arguments, so text defaults to "" and only the dots appear.
        TypingMessage()
    }

}

/**
 * Draws the typing indicator: DotsTyping in a secondaryContainer box padded 8dp, then an optional
 * caption. startPadding and endPadding let callers move it; all calls in this file use the 16dp
 * defaults.
 */
@Composable
fun TypingMessage(text: String = "", startPadding: Dp = 16.dp, endPadding: Dp = 16.dp) {
    Row(
        Modifier
            .padding(start = startPadding, top = 8.dp, end = endPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(Modifier.background(MaterialTheme.colorScheme.secondaryContainer)
            .wrapContentWidth()
            .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {

            DotsTyping()
        }
        // The caption is left out for blank text, so an empty or whitespace progress message adds
        // no 12dp gap after the dots.
        if(text.isNotBlank()){
            Text(text, Modifier.padding(start = 12.dp), color = MaterialTheme.colorScheme.secondary, fontSize = 12.sp, fontFamily = gskPrecisionFontFamily)
        }
    }
}
