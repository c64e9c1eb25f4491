/*
 * Renders one translation conversation as a lazy list and picks its items from the conversation's
 * state. The question comes first, then one of these: a failure notice, a text answer, a document
 * answer with its completion or progress view, or a waiting indicator. With no conversation, the
 * list shows only the introduction. TranslateList only decides which items to emit. The
 * composables below draw each item and pass user actions (copy, long press, opening a link) back
 * through the callbacks TranslateList received. Only the disclaimer keeps local UI state; every
 * other view reads directly from the conversation.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.translate.model.DocumentTranslationAnswer
import com.tallanix.gpt.digitalassistant.translate.model.TextTranslationAnswer
import com.tallanix.gpt.digitalassistant.translate.model.TranslateConversation
import com.tallanix.gpt.digitalassistant.ui.DotsTyping
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * The list state comes from the caller rather than being remembered here, so the scroll position
 * belongs to whoever calls this. The bottom content padding keeps the last item 24dp clear of the
 * list's end.
 */
@Composable
fun TranslateList(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    conversation: TranslateConversation?,
    onCopyAction: (text: String) -> Unit,
    onLongPress: () -> Unit,
    onItemClick: (url: String) -> Unit = {},
) {

    LazyColumn(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 24.dp)
    ) {
        // A null conversation yields a single placeholder item and nothing else.
        if (conversation != null) {
            // A null question emits neither the request bubble nor its 4dp spacer, so the answer
            // items then start at the top.
            conversation.question?.let {
                item {
                    OutgoingTranslationRequest(
                        data = it,
                        startMargin = 0.dp,
                        endMargin = 0.dp
                    )
                }
                item {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                    )
                }
            }
            // A failure takes precedence: a failed or interrupted conversation shows only the
            // error item, even if answers are already present. If the message is null,
            // FailedTranslationView falls back to the generic translate_error string.
            if (conversation.failed || conversation.isInterrupted) {
                item {
                    FailedTranslationView(
                        start = integerResource(R.integer.padding).dp,
                        end = integerResource(R.integer.padding).dp,
                        message = conversation.getFailedMessage(),
                    )
                }
            } else {
                // Reading both answers into locals once lets the null checks below smart-cast them
                // and keeps each branch working on the same snapshot.
                val textTranslationAnswers = conversation.textTranslationAnswers
                val documentTranslationAnswer = conversation.documentTranslationAnswer
                // Text answers are checked before document answers. A conversation holding both
                // shows only the text answer.
                if (textTranslationAnswers != null) {
                    item {
                        TextTranslationAnswerItem(
                            onLongPress = onLongPress,
                            translationAnswer = textTranslationAnswers,
                            onCopyAction = onCopyAction
                        )
                    }
                } else if (documentTranslationAnswer != null) {
                    item {
                        DocumentTranslationAnswerItem(documentTranslationAnswer)
                    }
                    // isCompleted switches between the open-folder view and the in-progress
                    // disclaimer. A completed translation without an output link renders nothing
                    // in that slot.
                    if (conversation.isCompleted) {
                        item {
                            DocumentTranslationCompleted(
                                conversation = conversation,
                                onItemClick = onItemClick,
                            )
                        }
                    } else {
                        item {
                            DocumentTranslationInProgress(conversation)
                        }
                    }
                } else {
                    // Neither answer has arrived yet, so the waiting row stands in for one.
                    item {
                        ConversationNotAnswered(
                            conversation = conversation,
                        )
                    }
                }
            }
        } else {
            item {
                TranslatePlaceHolder()
            }
        }
    }
}

@Composable
fun TranslateOutputDisclaimer() {
    // The state is held with remember, so a toggle survives recomposition. It resets to collapsed
    // if the item leaves composition, for example when it is scrolled out of the lazy list.
    var expandedDisclaimer by remember { mutableStateOf(false) }
    // Modifier order matters here. The outer horizontal padding sits outside the tinted background
    // as a margin. The clickable comes after the background, so the whole tinted area toggles the
    // text. The vertical padding is applied inside that area.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .clickable {
                expandedDisclaimer = !expandedDisclaimer
            }
            .padding(vertical = 8.dp)
            .fillMaxWidth()
    ) {
        if (expandedDisclaimer) {
            Text(
                text = stringResource(R.string.verify_ai_generated_content_translation_long),
                fontSize = 12.sp,
                lineHeight = 16.sp,
                fontFamily = gskPrecisionFontFamily,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f)
            )

        } else {
            Text(
                text = stringResource(R.string.verify_ai_generated_content_translation_short),
                fontSize = 12.sp,
                lineHeight = 16.sp,
                fontFamily = gskPrecisionFontFamily,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f)
            )
        }

        // The arrow points up while the long text is shown and down while it is collapsed,
        // mirroring the text branch above.
        Icon(
            painter = painterResource(
                if (expandedDisclaimer) R.drawable.ic_arrow_up_24 else R.drawable.ic_arrow_down_24
            ),
            contentDescription = "",
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}

@Composable
fun FailedTranslationView(start: Dp, end: Dp, message: String?) {
    // The caller's start and end, plus 8dp above and below, become margins outside the tinted box.
    // The second padding insets the icon and text 8dp inside it. TranslateList passes the
    // R.integer.padding value for both sides.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .padding(start = start, top = 8.dp, end = end, bottom = 8.dp)
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(8.dp)
            .fillMaxWidth()
    ) {
        Icon(
            painter = painterResource(R.drawable.baseline_error_outline_24),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.error,
            modifier = Modifier.padding(end = 8.dp)
        )
        // A null message falls back to the translate_error resource, so the row is never blank.
        Text(
            text = message ?: stringResource(R.string.translate_error),
            color = MaterialTheme.colorScheme.error,
            fontSize = 14.sp,
            fontFamily = gskPrecisionFontFamily
        )
    }
}

// One card per target language, then the output disclaimer; a long press offers "copy all".
@Composable
fun TextTranslationAnswerItem(
    onLongPress: () -> Unit,
    translationAnswer: TextTranslationAnswer,
    onCopyAction: (text: String) -> Unit,
) {
    // The long-press detector sits on the whole column, so pressing any card, the spacer or the
    // disclaimer calls onLongPress.
    Column(modifier = Modifier.pointerInput(Unit) { detectTapGestures(onLongPress = { onLongPress() }) }) {
        // Cards appear in the order of items. An empty list leaves just the spacer and the
        // disclaimer.
        translationAnswer.items.forEach { item ->
            IncomingTextTranslation(data = item, onCopyAction = onCopyAction)
        }
        Spacer(modifier = Modifier.height(8.dp))
        TranslateOutputDisclaimer()
    }
}

@Composable
fun DocumentTranslationAnswerItem(documentTranslationAnswer: DocumentTranslationAnswer) {
    Column {
        // One row per document item in list order, with no disclaimer, unlike the text answer.
        documentTranslationAnswer.items.forEach { item ->
            IncomingDocumentTranslation(data = item)
        }
    }
}

// The output folder opens through onItemClick once the server has given its link.
@Composable
fun DocumentTranslationCompleted(conversation: TranslateConversation, onItemClick: (url: String) -> Unit) {
    // While outputFolderLink is null, this composable emits nothing. The link is captured into the
    // click lambda, so a click opens the link as it was when this composed.
    conversation.documentTranslationAnswer?.outputFolderLink?.let { link ->
        OpenDocumentView(onOpenDocument = { onItemClick(link) })
    }
}

@Composable
fun DocumentTranslationInProgress(conversation: TranslateConversation) {
    // Only the ask timestamp reaches the disclaimer; it is passed on as its date.
    DocumentTranslateDisclaimer(date = conversation.askTimestamp)
}

// Waiting for the first answer: typing dots and the server's latest progress message.
@Composable
fun ConversationNotAnswered(conversation: TranslateConversation) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
    ) {
        DotsTyping()
        // Without a progress message the row holds just the typing dots.
        conversation.progressMessage?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.outlineVariant,
                fontSize = 14.sp,
                fontFamily = gskPrecisionFontFamily,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    }
}

// A padding-sized space, then the introduction.
@Composable
fun TranslatePlaceHolder() {
    Column {
        // The integer resource is read as a dp count and used for both sides of the spacer. For
        // example, a value of 16 gives a 16dp by 16dp gap above the introduction.
        Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
        IntroductionText()
    }
}
