/*
 * Shows the translation history in a full-height modal bottom sheet, with a search field and a
 * list grouped into a pinned section and date sections that can be folded. TranslationHistory
 * requests the history from the view model and observes its LiveData, falling back to the passed
 * list until the LiveData emits. It drops entries without a question action before handing them to
 * TranslateHistoryList. groupedTranslation removes pinned ids, applies the search, and buckets the
 * rest by date section. Each row is a TranslationItemView that can be swiped to reveal pin and
 * delete actions. Selecting a row or pressing close hides the sheet first and calls onDismiss only
 * after the hide coroutine completes.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.ui.history.EmptyState
import com.tallanix.gpt.digitalassistant.chat.ui.history.SearchField
import com.tallanix.gpt.digitalassistant.translate.domain.Translation
import com.tallanix.gpt.digitalassistant.translate.model.QuestionActionType
import com.tallanix.gpt.digitalassistant.translate.viewModel.TranslateViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.swipebox.AnchoredDragBox
import com.tallanix.gpt.digitalassistant.views.swipebox.DragAnchors
import com.tallanix.gpt.digitalassistant.views.swipebox.SwipeDirection
import com.tallanix.gpt.digitalassistant.views.swipebox.SwipeIcon
import com.tallanix.gpt.digitalassistant.views.swipebox.rememberAnchoredDraggableState

import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.SortedMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hosts the sheet and turns row events into the caller's callbacks. Delete and pin pass only the
 * chatId upward, while a selection passes the whole Translation and then closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TranslationHistory(
    viewModel: TranslateViewModel,
    data: List<Translation>,
    activeChat: String?,
    onItemClick: (Translation) -> Unit,
    onDeleteTranslation: (String) -> Unit,
    onPinTranslation: (String) -> Unit,
    pinnedTranslations: List<String>,
    onDismiss: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open at full height, so hide() goes
    // straight to hidden with no half-open stop.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the typed query across configuration changes. The value is local to
    // this sheet and is not sent to the view model.
    var searchText by rememberSaveable { mutableStateOf("") }

    // observeAsState uses data as the initial value, so the list renders at once and is replaced
    // when the LiveData emits. The result is nullable, which is why it is later checked with
    // isNullOrEmpty and orEmpty.
    val translations by viewModel.translations.observeAsState(data)

    // The Unit key runs this once when the sheet enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.getTranslationHistory(false)
    }

    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = state,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {},
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    stringResource(R.string.history),
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Center
                )
                // Close button at the end of the header row, overlaid on the centred title inside
                // the same Box.
                IconButton(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = {

                        scope.launch {
                            // onDismiss runs in invokeOnCompletion so the caller removes the sheet
                            // only after the hide animation ends. A completion handler also runs
                            // if the coroutine is cancelled.
                            state.hide()
                        }.invokeOnCompletion {
                            onDismiss()
                        }
                    }) { Icon(imageVector = Icons.Filled.Close, contentDescription = stringResource(R.string.close))

                }
            }
            // The empty state replaces the search field too, so a null or empty history shows no
            // search box. The check uses the unfiltered list, so entries whose questionAction is
            // null still count here.
            if (translations.isNullOrEmpty()) {
                EmptyState(
                    title = stringResource(R.string.translation_history_empty_title), subtitle = stringResource(
                        R.string.translation_history_empty_label
                    ), painter = painterResource(R.drawable.translate_tab)
                )
            } else{
                SearchField(searchText = searchText, onSearchTextChanged = { searchText = it })
                // Entries with a null questionAction are dropped before grouping.
                // Pinned-versus-unpinned splitting and search matching happen inside the list.
                TranslateHistoryList(
                    translations = translations.orEmpty().filter { it.questionAction != null },
                    searchText = searchText,
                    activeChat = activeChat,
                    pinnedTranslations = pinnedTranslations,
                    onSelectTranslation = {
                        onItemClick(it)
                        scope.launch {
                            // Same hide-then-dismiss order as the close button; onItemClick has
                            // already been called synchronously before the animation starts.
                            state.hide()
                        }.invokeOnCompletion {
                            onDismiss()
                        }
                    },
                    onDeleteTranslation = { onDeleteTranslation(it.chatId) },
                    onPinTranslation = { onPinTranslation(it.chatId) },
                )
            }

        }


    }


}

/**
 * Renders the pinned section first, then one header plus its rows for each date group.
 */
@Composable
fun TranslateHistoryList(
    translations: List<Translation>,
    searchText: String,
    activeChat: String?,
    pinnedTranslations: List<String>,
    onSelectTranslation: (Translation) -> Unit,
    onDeleteTranslation: (Translation) -> Unit,
    onPinTranslation: (Translation) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()

    // Recomputed on every recomposition, so a change to the search text or the pinned ids regroups
    // the list immediately.
    val groupedTranslations = groupedTranslation(pinnedTranslations, translations, searchText)

    // Expansion state lives only as long as this composable stays in composition. An absent key
    // means expanded, so every section starts open.
    val sectionsExpanded = remember { mutableStateMapOf<TranslateHistorySection, Boolean>() }

    LazyColumn(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 32.dp)
    ) {

        // --- Pinned translations ---
        if (pinnedTranslations.isNotEmpty()) {
            // Pinned entries come from the full list, so the search text does not narrow them;
            // groupedTranslation excludes the same ids, so no entry appears twice.
            val pinnedTranslationsList = translations.filter { pinnedTranslations.contains(it.chatId) }

            item {
                TranslateHistorySectionHeader(section = TranslateHistorySection.Pinned, sectionsExpanded = sectionsExpanded)
            }

            // Reading the snapshot map here makes the row items appear or disappear when the
            // header toggles its key.
            if (sectionsExpanded[TranslateHistorySection.Pinned] ?: true) {
                // Newest first by lastAskTimestamp; the same ordering is used inside each date
                // section.
                for (translation in pinnedTranslationsList.sortedByDescending { it.lastAskTimestamp }) {
                    item {
                        HistoryEntry(
                            translation = translation,
                            scope = coroutineScope,
                            onDelete = { onDeleteTranslation(translation) },
                            activeChat = activeChat,
                            onItemClick = { onSelectTranslation(translation) },
                            onPin = { onPinTranslation(translation) }
                        )
                    }
                }
            }
        }

        // --- Non-pinned sections ---
        for (entry in groupedTranslations) {

            // groupBy creates keys only for sections that have entries, so no empty date header is
            // drawn.
            item {
                TranslateHistorySectionHeader(section = entry.key, sectionsExpanded = sectionsExpanded)
            }

            if (sectionsExpanded[entry.key] ?: true) {
                for (translation in entry.value.sortedByDescending { it.lastAskTimestamp }) {
                    item {
                        HistoryEntry(
                            translation = translation,
                            scope = coroutineScope,
                            onDelete = { onDeleteTranslation(translation) },
                            activeChat = activeChat,
                            onItemClick = { onSelectTranslation(translation) },
                            onPin = { onPinTranslation(translation) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Wraps a row with a divider below it. The swipe-to-dismiss state built here accepts only an
 * end-to-start swipe.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun HistoryEntry(
    translation: Translation,
    scope: CoroutineScope,
    onDelete: (Translation) -> Unit,
    activeChat: String?,
    onItemClick: (Translation) -> Unit,
    onPin: (Translation) -> Unit

    ) {
    // Declared before assignment so the confirmValueChange lambda can refer to the state it
    // configures; the lambda runs only later, when a swipe settles, by which time the variable is
    // set.
    lateinit var dismissState: SwipeToDismissBoxState
    // positionalThreshold of it / 2 means the swipe must pass half the available distance before a
    // value change is proposed.
    dismissState = rememberSwipeToDismissBoxState(
        confirmValueChange = { dismissValue ->
            when (dismissValue) {
                // Returning true accepts the dismissal. The launched coroutine calls onDelete and
                // then reset() to return the state to its settled value. Every other direction
                // returns false, so it snaps back.
                SwipeToDismissBoxValue.EndToStart -> {
                    scope.launch {
                        onDelete(translation)
                        dismissState.reset()
                    }
                    true
                }

                else ->  false
            }
        },
        positionalThreshold = { it / 2 }
    )

    // Show the card
    TranslationItemView(
        translation,
        activeChat= activeChat,
        onItemClick= onItemClick,
        onPin = onPin,
        onDelete = onDelete)

    // Separator drawn after every row, including the last row in a section.
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.outlineVariant
    )
}

/**
 * One history row inside a two-way anchored drag box: a swipe from the start reveals a pin button,
 * and a swipe from the end reveals a delete button.
 */
@Composable
fun TranslationItemView(translation: Translation,
                         activeChat:String?,onItemClick:(Translation)->Unit,
                         onPin:(Translation)->Unit,onDelete:(Translation)->Unit) {
    // Scope for the snap-back animation launched from the icon click handlers.
    val scope = rememberCoroutineScope()
    // Same width for both sides; it is passed to AnchoredDragBox as the minimum revealed width for
    // each side's icon.
    val swipeMinWidth = 150.dp

    // Anchored draggable state
    val state = rememberAnchoredDraggableState()

    // In both icon handlers the snap back to Center is launched and the callback is invoked right
    // away, without waiting for the animation to finish.
    AnchoredDragBox(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        swipeDirection = SwipeDirection.Both,
        startSwipeMinWidth = swipeMinWidth,
        startSwipeAnchorsContent = { dragState, swipeWidth ->
            SwipeIcon(
                icon = ImageVector.vectorResource(R.drawable.push_pin_24),
                description = "Pin",
                tint = Color.White,
                background = Color(0xFFF36633),
                iconSize = 24.dp,
                onClick = {
                    scope.launch { dragState.animateTo(DragAnchors.Center) }
                    onPin(translation)
                }
            )
        },
        endSwipeMinWidth = swipeMinWidth,
        endSwipeAnchorsContent = { dragState, swipeWidth ->
            SwipeIcon(
                icon = Icons.Default.Delete,
                description = stringResource(R.string.delete_icon),
                tint = Color.White,
                background = Color.Red,
                iconSize = 24.dp,
                onClick = {
                    scope.launch { dragState.animateTo(DragAnchors.Center) }
                    onDelete(translation)
                }
            )
        }
    ) { dragState, showIconsAtEdges, swipeSize ->
        val isSelected = activeChat == translation.chatId
        // Main content
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(integerResource(R.integer.padding_4).dp)
                .background(MaterialTheme.colorScheme.background)
                .clickable {
                    // The whole row, padding included, is the tap target for selecting this
                    // translation.
                    onItemClick(translation)
                         },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Language names are joined with ", ", and any null link yields an empty string. For
            // example, ["French", "German"] gives "French, German", so the label reads "Text ->
            // French, German".
            val languages =
                translation.questionDisplayData?.displayData?.languageNames?.joinToString(", ") ?: ""

            Column(
                modifier = Modifier
                    ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Any action other than TextTranslate is labelled "Document". Bold versus SemiBold
                // marks the row whose chatId equals activeChat.
                Text(
                    text = if (translation.questionAction == QuestionActionType.TextTranslate) "Text -> $languages"
                    else "Document -> $languages",
                    modifier = Modifier.padding(bottom = integerResource(R.integer.padding_4).dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 14.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.SemiBold,
                    fontFamily = gskPrecisionFontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // Only DocTranslate rows list their file names, one line each with a file icon.
                // Every other action type, including TextTranslate, shows the title instead.
                if (translation.questionAction == QuestionActionType.DocTranslate) {
                    translation.questionDisplayData?.displayData?.fileNames?.forEach { filePath ->
                        val fileName = filePath

                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.padding(bottom = integerResource(R.integer.padding_4).dp)
                        ) {
                            // The icon has no content description, so screen readers rely on the
                            // file name text beside it.
                            Icon(
                                painter = painterResource(R.drawable.ic_file),
                                contentDescription = "",
                                modifier = Modifier.padding(end = 8.dp),
                                tint = MaterialTheme.colorScheme.onBackground
                            )
                            Text(
                                text = fileName,
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 16.sp,
                                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                                fontFamily = gskPrecisionFontFamily,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,

                                )
                        }
                    }
                } else {
                    Text(
                        text = translation.title,
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 16.sp,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        fontFamily = gskPrecisionFontFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
        }
    }

}


/**
 * Keeps unpinned entries whose title or any file name contains the search text, ignoring case. An
 * empty query matches every entry, because contains("") is true. A null fileNames list counts as
 * no match, so such an entry needs a title hit. For example, the query "Rep" matches the title
 * "Quarterly report", since both sides are lowercased before the check. Survivors are grouped by
 * dateSectionsSelector, and the sorted map orders the sections with groupedTranslationComparator.
 */
private fun groupedTranslation(
    pinnedTranslations: List<String>,
    translations: List<Translation>,
    searchText: String
): SortedMap<TranslateHistorySection, List<Translation>> {
    val filtered = translations.filter {
        pinnedTranslations.contains(it.chatId).not() &&
                (it.title.lowercase().contains(searchText.lowercase(), ignoreCase = true)
                        || it.questionDisplayData?.displayData?.fileNames?.any { item->
                    item.lowercase().contains(searchText.lowercase())            }
                    ?:false)
    }
    // Section order: Today, Yesterday, then days, weeks and months ago (fewest first), then more
    // than a year (see sectionMapComparator).
    return filtered.groupBy(
        ::dateSectionsSelector
    ).toSortedMap(groupedTranslationComparator)
}

// A section's label that folds or unfolds its entries; a missing key counts as expanded.
@Composable
fun TranslateHistorySectionHeader(
    section: TranslateHistorySection,
    sectionsExpanded: SnapshotStateMap<TranslateHistorySection, Boolean>,
) {
    // The toggle writes into the shared snapshot map. TranslateHistoryList reads the same map, so
    // flipping a header shows or hides that section's rows on the next recomposition.
    SectionLabel(
        section = section,
        expanded = sectionsExpanded[section] ?: true,
        toggleExpand = { key, expanded -> sectionsExpanded[key] = expanded },
    )
}
