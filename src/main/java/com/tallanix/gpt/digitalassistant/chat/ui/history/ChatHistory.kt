/*
 * Shows chat history in a modal bottom sheet: a title bar with a close button, then either an
 * empty state or a search field above a lazy list. ChatHistory owns the sheet state and the search
 * text, and passes the text to HistoryList. HistoryList shows pinned conversations first, then
 * date sections built by groupedChats. Each HistoryItem is a swipeable row whose tap, pin, edit
 * and delete actions go back up through callbacks, so the caller keeps the conversation data and
 * the pinned IDs. Whether each section is expanded is held in a map that lives in HistoryList.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.swipebox.AnchoredDragBox
import com.tallanix.gpt.digitalassistant.views.swipebox.DragAnchors
import com.tallanix.gpt.digitalassistant.views.swipebox.SwipeDirection
import com.tallanix.gpt.digitalassistant.views.swipebox.SwipeIcon
import com.tallanix.gpt.digitalassistant.views.swipebox.rememberAnchoredDraggableState
import kotlinx.coroutines.launch
import java.util.Locale

@Composable
fun ChatHistory(
    conversations: List<Conversation>,
    pinnedChats: List<String>,
    activeChat: String?,
    onItemClick: (Conversation) -> Unit,
    onDeleteConversation: (chatId: String) -> Unit,
    onEditTitle: (chatId: String, title: String) -> Unit,
    onPinConversation: (Conversation) -> Unit,
    onDismiss: () -> Unit
) {
    // With skipPartiallyExpanded set, the sheet is either fully expanded or hidden, with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // rememberSaveable keeps the query across configuration changes such as rotation; it starts
    // empty again only when the sheet leaves composition.
    var searchText by rememberSaveable { mutableStateOf("") }

    // Animates the sheet away first and calls onDismiss only once the hide coroutine finishes, so
    // the caller does not remove the sheet mid-animation. invokeOnCompletion also runs if the job
    // is cancelled, so onDismiss still fires in that case.
    fun closeSheet() {
        scope.launch { sheetState.hide() }.invokeOnCompletion { onDismiss.invoke() }
    }

    // Scrim taps, back presses and swipes reach onDismissRequest, which calls onDismiss directly
    // instead of going through closeSheet. The empty dragHandle lambda draws no handle.
    ModalBottomSheet(
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {
        Column {
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    stringResource(id = R.string.history),
                    modifier = Modifier.align(Alignment.Center),
                    fontFamily = gskPrecisionFontFamily,
                    fontWeight = FontWeight.Bold, fontSize = 17.sp, textAlign = TextAlign.Center
                )
                // The close button goes through closeSheet, so it gets the animated exit before
                // onDismiss.
                IconButton(onClick = { closeSheet() }, modifier = Modifier.align(Alignment.CenterEnd)) {
                    ChatHistorySingletons.closeIcon()
                }
            }


            // The check uses the unfiltered list. A search that matches nothing still shows the
            // search field above an empty list, not EmptyState.
            if (conversations.isEmpty()) {
                EmptyState()
            } else {
                SearchField(
                    searchText,
                    onSearchTextChanged = { searchText = it }
                )
                HistoryList(
                    conversations, pinnedChats, searchText,activeChat,
                    onSelectConversation = {
                        if (it.chatId != activeChat) {
                            // Tapping the chat that is already active does not reopen it. The
                            // sheet closes in either case.
                            onItemClick(it)
                        }
                        closeSheet()
                    },
                    onDeleteConversation = {
                        onDeleteConversation(it.chatId)
                    },
                    onEditConversation = {
                        onEditTitle(it.chatId,it.title)
                    },
                    onPinConversation = onPinConversation
                )
            }
        }
    }
}

/**
 * Builds the lazy list: an optional pinned block, then one header plus rows for each date section.
 * It gets its rows from groupedChats and passes the callbacks on to each HistoryItem.
 */
@Composable
fun HistoryList(
    conversations: List<Conversation>,
    pinnedChats: List<String>,
    searchText: String,
    activeChat: String?,
    onSelectConversation: (Conversation) -> Unit,
    onDeleteConversation: (Conversation) -> Unit,
    onEditConversation: (Conversation) -> Unit = {},
    onPinConversation: (Conversation) -> Unit
) {
    val scope = rememberCoroutineScope()
    // Recomputed on every recomposition, for example on each keystroke in the search field.
    val conversationsGrouped = groupedChats(pinnedChats, conversations, searchText)
    // A missing key counts as expanded, which is why reads below fall back with ?: true. The map
    // is remembered only while this list is in composition and is not saved.
    val expanded = remember { mutableStateMapOf<ChatHistorySection, Boolean>() }

    // A local extension so that each conversation becomes its own lazy item, with all items
    // sharing the same callbacks.
    fun LazyListScope.ConversationItem(conversation: Conversation) {
        item {
            HistoryItem(
                conversation = conversation,
                activeChat = activeChat,
                onItemClick = { onSelectConversation(conversation) },
                onEdit = { onEditConversation(it) },
                onDelete = { onDeleteConversation(conversation) },
                onPin = { onPinConversation(conversation) }
            )
        }
    }

    LazyColumn(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, bottom = 32.dp)
    ) {
        // The pinned label is added whenever pinnedChats is non-empty, even if none of those IDs
        // matches a conversation. The pinned filter does not use searchText, so pinned rows stay
        // visible during a search.
        if (pinnedChats.isNotEmpty()) {
            val pinnedConversation =
                conversations.filter { pinnedChats.contains(it.chatId) }

            item { PinnedSectionLabel(expanded) }

            // When collapsed, only the rows are skipped; the label item is still emitted.
            if (expanded[ChatHistorySection.Pinned] ?: true) {
                // ByLastAskDescending1 orders them by last ask time, newest
                // first, within the pinned section.
                pinnedConversation.sortedWith(ByLastAskDescending1())
                    .forEach { conversation -> ConversationItem(conversation) }
            }
        }

        // The map comes from toSortedMap, so sections come out in sectionMapComparator order, not in the
        // order they first appear.
        conversationsGrouped.forEach { (section, conversations) ->
            item { SectionHeader(section, expanded) }
            // Date sections follow the same rule as the pinned block: the header always shows, and
            // the rows are skipped when the section's entry is false.
            if (expanded[section] ?: true) {
                conversations.sortedWith(ByLastAskDescending1()).forEach { conversation ->
                    ConversationItem(conversation)
                }
            }
        }
    }
}

/**
 * Stateless: the text lives in ChatHistory and each change is reported through
 * onSearchTextChanged.
 */
@Composable
fun SearchField(searchText: String, onSearchTextChanged: (String) -> Unit) {
    Row {
        TextField(
            value = searchText,
            onValueChange = onSearchTextChanged,
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                .border(
                    1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    RoundedCornerShape(5.dp)
                )
                .fillMaxWidth(),
            textStyle = TextStyle.Default.copy(fontFamily = gskPrecisionFontFamily),
            placeholder = { Text(text = "Search", fontFamily = gskPrecisionFontFamily) },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onBackground,
                unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
                focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                cursorColor = MaterialTheme.colorScheme.primary,
                selectionColors = TextSelectionColors(
                    handleColor = MaterialTheme.colorScheme.primary,
                    backgroundColor = MaterialTheme.colorScheme.outlineVariant
                ),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
            )
        )
    }
}

/**
 * Shows one conversation as a row inside AnchoredDragBox. Swiping from the start reveals a 150.dp
 * pin action, and swiping from the end reveals a 150.dp area with edit and delete. Edit mode swaps
 * the title Text for a BasicTextField with confirm and cancel buttons, and only confirm reports a
 * change, through onEdit.
 */
@Composable
fun HistoryItem(
    conversation: Conversation,
    activeChat: String?,
    onItemClick: (Conversation) -> Unit,
    onEdit: (Conversation) -> Unit,
    onDelete: (Conversation) -> Unit,
    onPin: (Conversation) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Edit mode belongs to this row only and is not saved, so it resets if the row leaves
    // composition.
    var isEditable by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val state = rememberAnchoredDraggableState()

    AnchoredDragBox(
        Modifier.fillMaxWidth(),
        state,
        SwipeDirection.Both,
        150.dp,
        startSwipeAnchorsContent = { draggableState, _ ->
            SwipeIcon(
                icon = ImageVector.vectorResource(R.drawable.push_pin_24),
                description = stringResource(id = R.string.pin_icon),
                tint = Color.White,
                background = Color(0xFFF36633),
                iconSize = 24.dp
            ) {
                // closeDrag is launched without waiting, so the callback runs while the row is
                // still sliding back.
                coroutineScope.launch { draggableState.closeDrag() }
                onPin.invoke(conversation)
            }
        },
        150.dp,
        endSwipeAnchorsContent = { draggableState, _ ->
            SwipeIcon(
                icon = Icons.Filled.Edit,
                description = stringResource(id = R.string.edit_icon),
                tint = Color.White,
                background = Color.DarkGray,
                iconSize = 24.dp
            ) {
                coroutineScope.launch { draggableState.closeDrag() }
                // Only switches this row into edit mode; the LaunchedEffect further down then
                // moves focus to the field.
                isEditable = true
            }

            SwipeIcon(
                icon = Icons.Filled.Delete,
                description = stringResource(id = R.string.delete_icon),
                tint = Color.White,
                background = Color.Red,
                iconSize = 24.dp
            ) {
                coroutineScope.launch { draggableState.closeDrag() }
                onDelete.invoke(conversation)
            }
        }
    ) { _, _, _ ->

        val isActive = activeChat == conversation.chatId

        Row(modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .clickable { onItemClick(conversation) },
            verticalAlignment = Alignment.CenterVertically) {
            // The chat icon uses an empty content description. Its tint and the title weight both
            // mark the active chat.
            Icon(painter = painterResource(R.drawable.outline_chat_24), "",
                modifier = Modifier.padding(end = 16.dp),
                tint = if (isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondary)

            if (isEditable) {
                // Created when the edit branch enters composition and seeded with the current
                // title. It is discarded when the branch leaves, so after Clear the next edit
                // starts again from conversation.title.
                var editTitle by rememberSaveable {
                    mutableStateOf(conversation.title)
                }

                BasicTextField(
                    value = editTitle,
                    onValueChange = { editTitle = it },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .horizontalScroll(rememberScrollState()),
                    textStyle = TextStyle(
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 16.sp,
                        fontFamily = gskPrecisionFontFamily
                    ),
                    maxLines = 2,
                    decorationBox = { innerTextField ->
                        Box(modifier = Modifier.weight(1f)) {
                            innerTextField()
                        }
                    }
                )

                IconButton(
                    onClick = {
                        isEditable = false
                        onEdit.invoke(conversation.copy(title = editTitle))
                    }
                ) {
                    Icon(Icons.Default.Done, "")
                }
                IconButton(
                    onClick = {
                        isEditable = false
                    }
                ) {
                    // Cancel only leaves edit mode; nothing is reported, and the typed text is
                    // dropped with editTitle.
                    Icon(Icons.Default.Clear, "")
                }

                // Effects run after composition is applied, so focusRequester is already attached
                // to the BasicTextField when requestFocus runs. Keying on isEditable runs it once
                // each time edit mode starts.
                LaunchedEffect(isEditable) {
                    if (isEditable) {
                        focusRequester.requestFocus()
                    }
                }


            } else {
                // Outside edit mode, a long title is cut to two lines with an ellipsis, and the
                // active chat is shown in SemiBold.
                Text(
                    conversation.title,
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 16.sp,
                    fontFamily = gskPrecisionFontFamily,
                    fontWeight = if (isActive) FontWeight.SemiBold else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}


/**
 * This filters out pinned chats, keeps titles that contain the search text in any case, groups
 * them with dateSectionsSelector and orders the groups with sectionMapComparator. An empty search matches
 * every title, because every string contains "". For example, "Plan" matches "weekly planning".
 */
private fun groupedChats(
    pinnedChats: List<String>,
    conversations: List<Conversation>,
    searchText: String
) =
    conversations
        .filter {
            // With an empty pinnedChats the membership test is skipped and this branch yields true
            // for every conversation. Otherwise, a conversation whose chatId is in pinnedChats
            // yields false, because it is already listed in the pinned block.
            if (pinnedChats.isNotEmpty()) {
                !pinnedChats.contains(it.chatId)
            } else {
                true
            } &&
                    it.title.lowercase(Locale.ROOT)
                        .contains(searchText.lowercase(Locale.ROOT), true)
        }
        .groupBy { dateSectionsSelector(it) }
        .toSortedMap { o1, o2 -> sectionMapComparator(o1, o2) }
