/*
 * Renders a scrollable list with pending uploads first, each with a spinning progress indicator,
 * followed by existing documents that can be swiped. DocumentsList builds the LazyColumn and
 * passes its icons, colors and callbacks unchanged to DocumentListItem for every document. Which
 * rows look selected is decided by the caller's list of names, not by anything stored on Document.
 * Swiping a document row from end to start shows a delete button, plus a second action button only
 * when the document is ready. Tapping either button starts animating the row closed and invokes
 * the matching callback. DocumentsPreview supplies sample data for the IDE preview.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.swipebox.AnchoredDragBox
import com.tallanix.gpt.digitalassistant.views.swipebox.DragAnchors
import com.tallanix.gpt.digitalassistant.views.swipebox.SwipeDirection
import com.tallanix.gpt.digitalassistant.views.swipebox.SwipeIcon
import com.tallanix.gpt.digitalassistant.views.swipebox.rememberAnchoredDraggableState

import kotlinx.coroutines.launch

/**
 * Stateless apart from scroll position: the caller owns documents, uploads and selection, and each
 * callback only reports the tapped Document back. The default painters are resolved from resources
 * during composition, so they can only be evaluated inside a composable.
 */
@Composable
fun DocumentsList(
    documents: List<Document>,
    uploads: List<String>,
    selectedDocs: List<String>,
    deleteActionIcon: Painter = painterResource(id = R.drawable.baseline_delete_outline_24),
    otherActionIcon: Painter = painterResource(id = R.drawable.summarize),
    otherActionTintColor: Color = Color.White,
    otherActionBackgroundColor: Color = Color(0xFFCD8B11),
    onDocumentSelected: (Document) -> Unit = {},
    onOtherAction: (Document) -> Unit = {},
    onDeleteDocument: (Document) -> Unit = {},
) {
    // Remembered so the scroll offset survives recomposition when the lists change.
    val listState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier
            .background(color = MaterialTheme.colorScheme.background),
        state = listState,
        contentPadding = PaddingValues(bottom = 24.dp) // adds space below last item
    ) {
        // No keys are given to item, so rows are identified by their position in the combined
        // sequence of uploads followed by documents.
        uploads.forEach { upload ->
            item {
                // Each upload is only a display string, so upload rows offer no swipe or click
                // actions.
                DocumentUploadItem(upload = upload)
                HorizontalDivider(
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                )
            }
        }
        // Selection is matched by name with contains, so the Document.selected flag is ignored
        // here. For example, in the preview test3 has selected = false but appears in
        // selectedDocs, so it is drawn bold with a check mark. Two documents sharing a name would
        // both show as selected.
        documents.forEach { document ->
            item {
                DocumentListItem(
                    document = document,
                    isSelected = selectedDocs.contains(document.name),
                    deleteActionIcon = deleteActionIcon,
                    onOtherAction = onOtherAction,
                    otherActionIcon = otherActionIcon,
                    otherActionTintColor = otherActionTintColor,
                    otherActionBackgroundColor = otherActionBackgroundColor,
                    onSelect = onDocumentSelected,
                    onDelete = onDeleteDocument
                )
                HorizontalDivider(
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                )
            }
        }
    }
}


/**
 * The indicator gets no progress value, so it spins indeterminately until the caller drops this
 * name from uploads.
 */
@Composable
fun DocumentUploadItem(upload: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_file),
                contentDescription = "",
                modifier = Modifier.padding(end = 8.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            // weight(1f) lets the name fill the remaining width, which pushes the spinner to the
            // end of the row.
            Text(
                text = upload,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Normal,
                fontFamily = gskPrecisionFontFamily
            )
            // The 16dp end padding is applied inside the 40dp size, so only 24dp of width is left
            // for the indicator itself.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(40.dp)
                    .padding(end = 16.dp),
                color = MaterialTheme.colorScheme.secondary,
                trackColor = MaterialTheme.colorScheme.surfaceVariant,
            )
        }
    }
}

/**
 * Each row keeps its own drag state and coroutine scope, so swiping one row does not move any
 * other.
 */
@Composable
fun DocumentListItem(
    document: Document,
    isSelected: Boolean,
    deleteActionIcon: Painter,
    otherActionIcon: Painter,
    otherActionTintColor: Color,
    otherActionBackgroundColor: Color,
    onSelect: (Document) -> Unit,
    onOtherAction: (Document) -> Unit,
    onDelete: (Document) -> Unit
) {
    // Coroutine scope for swipe actions
    val coroutineScope = rememberCoroutineScope()
    // Remembered within this item's composition, so a row's swipe offset persists across
    // recompositions while the item stays composed.
    val anchoredDraggableState =
        rememberAnchoredDraggableState()
    // EndToStart with a 150dp minimum reveals the action area at the end as the row is dragged
    // toward the start. Inside endSwipeAnchorsContent, the lambda's anchoredDraggableState
    // parameter shadows the outer val, and that parameter is the state the buttons animate.
    AnchoredDragBox(
        modifier = Modifier.fillMaxWidth(),
        state = anchoredDraggableState,
        swipeDirection = SwipeDirection.EndToStart,
        endSwipeMinWidth = 150.dp,
        endSwipeAnchorsContent = { anchoredDraggableState, _ ->
            if (document.ready) {
                // Shown only for ready documents, so an unready document offers delete alone.
                SwipeIcon(
                    icon = otherActionIcon,
                    description = stringResource(R.string.other_action),
                    tint = otherActionTintColor,
                    iconSize = 28.dp,
                    background = otherActionBackgroundColor,
                    onClick = {
                        // Close the swipe box
                        coroutineScope.launch {
                            // launch returns immediately, so onOtherAction runs before the close
                            // animation finishes.
                            anchoredDraggableState.animateTo(DragAnchors.Center)
                        }
                        onOtherAction(document)

                    }
                )
            }
            SwipeIcon(
                icon = deleteActionIcon,
                description = stringResource(R.string.delete_icon),
                tint = Color.White,
                iconSize = 28.dp,
                background = Color.Red,
                onClick = {
                    // Close the swipe box
                    coroutineScope.launch {
                        // Here too onDelete runs right after the animation starts. If the caller
                        // then removes the document, the row leaves composition and its remembered
                        // scope is cancelled, which stops the animation.
                        anchoredDraggableState.animateTo(DragAnchors.Center)
                    }
                    onDelete(document)

                }
            )
        },
        content = { _, _, _ ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = androidx.compose.ui.Alignment.Center
            ) {
                // Only the Row is clickable, so a tap within its 8dp vertical padding selects, but
                // the space around it in the Box does not. Toggling the selection is left to the
                // caller.
                Row(
                    modifier = Modifier
                        .clickable(onClick = { onSelect(document) })
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_file),
                        contentDescription = "",
                        modifier = Modifier.padding(end = 8.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                    // A single line with ellipsis keeps long names from pushing the check icon off
                    // the row.
                    Text(
                        text = document.name,
                        modifier = Modifier.weight(1f),
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        fontFamily = gskPrecisionFontFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The check icon is added only for selected rows, so the name takes the full
                    // width otherwise.
                    if (isSelected) {
                        Icon(
                            painter = painterResource(id = R.drawable.baseline_check_24),
                            contentDescription = "",
                            modifier = Modifier.padding(end = 16.dp),
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
                }
            }
        }
    )
}

/**
 * The system UI frame is shown, so the list is previewed as a full screen.
 */
@Preview(
    showBackground = true,
    showSystemUi = true,
)
@Composable
fun DocumentsPreview() {
    // All four documents are ready, so every row in the preview offers both swipe actions.
    val documents = listOf(
        Document(name = "test1", selected = false, ready = true),
        Document(name = "test2", selected = true, ready = true),
        Document(name = "test3", selected = false, ready = true),
        Document(name = "test4", selected = false, ready = true)
    )
    val uploads = listOf("upload1", "upload2")
    // test2 and test3 are drawn bold. The selected flags set on the Documents above have no effect
    // on what is shown.
    val selectedDocs = listOf("test2", "test3")
    DocumentsList(
        documents = documents,
        uploads = uploads,
        selectedDocs = selectedDocs,
        deleteActionIcon = painterResource(id = R.drawable.baseline_delete_outline_24),
        otherActionIcon = painterResource(id = R.drawable.summarize),
        onDocumentSelected = {},
        onOtherAction = {},
        onDeleteDocument = {}
    )
}
