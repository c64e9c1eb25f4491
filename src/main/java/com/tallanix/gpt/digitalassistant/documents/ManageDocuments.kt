/*
 * Draws a modal bottom sheet where the user reviews the documents held in the chat settings and
 * the `uploads` strings, marks some to query, and opens the file picker. `ManageDocuments` reads
 * the document list, builds a selection keyed by name from each document's selected flag, and
 * passes the real work to its callbacks: picker, summarise, delete and the final selection. A
 * local flag swaps the collapsed and expanded upload guidance. Below that, the body shows either
 * `EmptyState` or the list, plus a confirm button that appears once anything is selected.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ReadMoreSecurityClassificationAndPersonalInformationSensitivity
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

import kotlinx.coroutines.launch

/**
 * All state here is local to the sheet. The caller owns the documents and the uploads and learns
 * of choices only through the callbacks, and `onDismiss` is the one place the caller should stop
 * showing the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageDocuments(
    settings: ChatSettings?,
    uploads: List<String>,
    onDocumentsSelected: (List<Document>) -> Unit = {},
    onSummariseDocuments: (List<Document>) -> Unit = {},
    onDocumentDelete: (Document) -> Unit = {},
    onOpenPicker: () -> Unit = {},
    onDismiss: () -> Unit
) {
    // Because the partial stop is skipped, the sheet opens at full height and `hide()` animates it
    // straight to closed.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()

    // A null `settings`, a null strategy or null `docs` all collapse to an empty list, so the code
    // below never checks for null.
    val docs = settings?.processingStrategyDocAnalysis?.docs.orEmpty()
    // The selection is seeded once, on first composition, and documents without a name are
    // dropped. Example: A (selected), B (not selected) and an unnamed selected document give
    // `["A"]`. Later changes to `settings` do not reseed the selection.
    val selectedDocs = remember { docs.filter { it.selected }.mapNotNull { it.name }.toMutableStateList() }

    var expandedUploadDetails by remember { mutableStateOf(false) }

    // `onDismissRequest` fires on a swipe or a scrim tap, when the sheet is already closing
    // itself, so `onDismiss` is called directly without a `hide()` first.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {
        // Zero top padding keeps the title row flush with the sheet edge, since `dragHandle` is
        // empty and no handle sits above it.
        Column(modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 24.dp)) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(id = R.string.manage_documents_title),
                    fontFamily = gskPrecisionFontFamily,
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center
                )
                // The close button first animates the sheet away. `invokeOnCompletion` runs
                // whether `hide()` finishes or is cancelled, so `onDismiss` is always reached, and
                // only after the animation.
                IconButton(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = {
                        coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                            onDismiss()
                        }
                    }
                ) {
                    Icon(painter = painterResource(id = R.drawable.ic_close_24), contentDescription = "close")
                }
            }

            Text(
                modifier = Modifier.padding(bottom = 16.dp),
                text = stringResource(id = R.string.manage_documents_upload_info),
                fontSize = 13.sp,
                fontFamily = gskPrecisionFontFamily
            )

            // Both variants receive the same toggle lambda, so whichever one is shown flips
            // `expandedUploadDetails` and the other variant replaces it on recomposition.
            if (expandedUploadDetails) {
                ExpandedUploadInstructions(onClick = { expandedUploadDetails = !expandedUploadDetails })
            } else {
                CollapsedUploadInstructions(onClick = { expandedUploadDetails = !expandedUploadDetails })
            }

            // This button only forwards the tap to `onOpenPicker`. Any chosen files come back
            // through the caller's later `settings` or `uploads`, not through this composable.
            Button(
                onClick = onOpenPicker,
                modifier = Modifier
                    .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 24.dp)
                    .fillMaxWidth(),
                enabled = true,
                shape = RoundedCornerShape(10),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    contentColor = MaterialTheme.colorScheme.onBackground
                ),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.onBackground),
                contentPadding = PaddingValues(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                content = uploadOneDriveRow
            )

            // The empty view needs both lists to be empty. With no documents but one entry in
            // `uploads`, the list is still shown.
            if (docs.isEmpty() && uploads.isEmpty()) {
                EmptyState()
            } else {
                // `weight(1f)` gives the list the height left over in the column, which keeps the
                // confirm row visible below it instead of being pushed off the sheet.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    DocumentsList(
                        docs,
                        uploads,
                        selectedDocs,
                        onDocumentSelected = {
                            if (selectedDocs.contains(it.name)) {
                                selectedDocs.remove(it.name)
                            } else {
                                selectedDocs.add(it.name)
                            }
                        },
                        onOtherAction = { onSummariseDocuments(listOf(it)) },
                        onDeleteDocument = onDocumentDelete
                    )
                }

                // The confirm row exists only while at least one name is selected. Clearing the
                // last selection removes it.
                if (selectedDocs.isNotEmpty()) {
                    Row(
                        verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
                    ) {
                        // On tap, the callback receives `docs` filtered by the selected names, so
                        // the order follows `docs` and not the order of taps. With `docs` [A, B,
                        // C] and taps on C then A, it gets [A, C]. The sheet then hides and calls
                        // `onDismiss` once hiding ends.
                        Button(
                            modifier = Modifier
                                .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                                .shadow(
                                    elevation = 3.dp,
                                    shape = RoundedCornerShape(5.dp),
                                    ambientColor = MaterialTheme.colorScheme.onBackground,
                                    spotColor = MaterialTheme.colorScheme.onBackground
                                )
                                .weight(1f)
                            ,
                            onClick = {
                                onDocumentsSelected(docs.filter { selectedDocs.contains(it.name) })
                                coroutineScope.launch { sheetState.hide() }
                                    .invokeOnCompletion { onDismiss() }
                            },
                            enabled = true,
                            shape = RoundedCornerShape(10),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primaryContainer,
                                contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                            ),
                            border = BorderStroke(1.dp, MaterialTheme.colorScheme.onPrimaryContainer),
                            contentPadding = PaddingValues(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                            content = queryInChatRow
                        )
                    }
                }
            }
        }
    }
}

/**
 * Centred placeholder shown only when there are no documents and no uploads. `fillMaxSize` lets it
 * take the rest of the sheet's height so the content sits mid-area.
 */
@Composable
fun EmptyState() {
    Column(
        modifier = Modifier
            .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 24.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Row(modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            Icon(
                painter = painterResource(id = R.drawable.link),
                contentDescription = stringResource(id = R.string.chat_icon),
                modifier = Modifier.size(41.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            Text(
                text = stringResource(id = R.string.empty_state_documents_title),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily,
            )
        }

        // The label row spans 80% of the width, so centred text wraps short of the edges. The 48dp
        // bottom padding separates it from the sheet bottom.
        Row(modifier = Modifier
            .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 48.dp)
            .fillMaxWidth(fraction = 0.8f), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            Text(
                text = stringResource(id = R.string.empty_state_documents_title_label),
                color = MaterialTheme.colorScheme.secondary,
                textAlign = TextAlign.Center,
                fontFamily = gskPrecisionFontFamily
            )
        }
    }
}

/**
 * Expanded guidance: a bold row of what not to upload, a bold row of what is allowed, then the
 * shared read-more block. Only the up arrow collapses it.
 */
@Composable
fun ExpandedUploadInstructions(onClick: () -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // `size` is applied before `padding`, so the 8dp end padding sits inside the 22dp box.
            // That leaves 14dp of width for the glyph and keeps the total footprint at 22dp.
            Icon(
                painter = painterResource(id = R.drawable.ic_denied),
                contentDescription = "",
                modifier = Modifier
                    .size(22.dp)
                    .padding(end = 8.dp),
                tint = MaterialTheme.colorScheme.outlineVariant
            )
            // Heading and body are joined with a single space into one string, so they wrap as one
            // paragraph in one bold style.
            val annotatedString = buildAnnotatedString {
                append(stringResource(id = R.string.manage_documents_do_not_upload_heading))
                append(" ")
                append(stringResource(id = R.string.manage_documents_do_not_upload))
            }
            // `weight(1f)` lets the text take the width left between the two icons, so long text
            // wraps instead of pushing the arrow off screen.
            Text(
                modifier = Modifier.weight(1f),
                text = annotatedString,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily
            )
            // This arrow is the only clickable element in the expanded view. Taps on the text rows
            // do nothing.
            Icon(
                painterResource(id = R.drawable.ic_arrow_up_24),
                contentDescription = "",
                modifier = Modifier
                    .clickable(onClick = onClick)
                    .padding(start = 8.dp)
            )
        }

        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painter = painterResource(id = R.drawable.baseline_check_24),
                contentDescription = "",
                modifier = Modifier
                    .size(22.dp)
                    .padding(end = 8.dp),
                tint = MaterialTheme.colorScheme.outlineVariant
            )
            // The tagged range opened by `pushStringAnnotation` covers both appended strings and
            // the space between them, and `pop()` closes it.
            val annotatedString = buildAnnotatedString {
                pushStringAnnotation("upload allowed", "")
                append(stringResource(id = R.string.manage_documents_upload_allowed2))
                append(" ")
                append(stringResource(id = R.string.manage_documents_upload_allowed))
                pop()
            }
            Text(
                modifier = Modifier.weight(1f),
                text = annotatedString,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily
            )
        }
        ReadMoreSecurityClassificationAndPersonalInformationSensitivity()
    }
}

/**
 * Collapsed guidance: a single row, and a tap anywhere on it expands the details, unlike the
 * expanded view where only the arrow responds.
 */
@Composable
fun CollapsedUploadInstructions(onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_denied),
            contentDescription = "",
            modifier = Modifier
                .size(22.dp)
                .padding(end = 8.dp),
            tint = MaterialTheme.colorScheme.outlineVariant
        )
        // The 24dp end padding keeps a gap between the text and the arrow even when the text fills
        // the row.
        Text(
            modifier = Modifier.padding(end = 24.dp),
            text = stringResource(id = R.string.manage_documents_upload_not_allowed_collapsed),
            fontSize = 13.sp,
            fontFamily = gskPrecisionFontFamily
        )
        // The weighted `Spacer` takes the free width, which pushes the down arrow to the row's
        // end.
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_down_24),
            contentDescription = "",
            modifier = Modifier.padding(start = 8.dp)
        )
    }
}
