/*
 * Shows a modal bottom sheet in which the user browses, searches, filters, sorts and picks a chat
 * prompt. ChatPromptsSheet owns the sheet state and wires up closing and adding.
 * ChatPromptsSheetContent holds the UI choices (tab, search text, audience, category, sort flag,
 * selected cell) and forwards each change to a PromptViewModel obtained through Koin. Prompt lists
 * arrive as LiveData observed as Compose state, and the visible list is the filter view model's
 * filtered output. Tapping a cell only marks it; the submit button then finds that cell in the
 * filtered list and passes the matching Prompt to onSelect.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.SortByAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.NoSearchResultView
import com.tallanix.gpt.digitalassistant.chat.data.Prompt
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.AllPromptsList
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.EmptyPromptScreen
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.PromptCellData
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.PromptLibraryTabs
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.PromptSubmitButton
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.PromptTab
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.PromptViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.MultipleEventsCutter
import com.tallanix.gpt.digitalassistant.utils.get
import com.tallanix.gpt.digitalassistant.views.EmbeddedSearchBar
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import unnamed.SortFilter

/**
 * Swipe or outside-tap dismissal calls onDismiss directly, whereas the close button animates the
 * sheet away first. onSelect is passed through unchanged, so picking a prompt does not close the
 * sheet here; that is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatPromptsSheet(
    onSelect: (Prompt) -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to its expanded state and never rest
    // half-open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // A composition-bound scope is needed because hide() is a suspend function and must be
    // launched from the close callback.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = { }
    ) {
        ChatPromptsSheetContent(
            onSelect = onSelect,
            onClose = {
                // Dismiss only after the hide animation has finished
                scope.launch { sheetState.hide() }
                    .invokeOnCompletion { onDismiss() }
            },
            onAddClick = {
                openPromptLibrary(context)
            }
        )
    }
}

/**
 * Each user choice is kept both in local state and in the view model. The local copy feeds the
 * controls that display the current choice and the initialise calls, while the view model does the
 * actual filtering. Search text, audience and category use rememberSaveable, so they survive
 * configuration changes; the tab, sort flag and selected cell use remember and reset.
 */
@Composable
fun ChatPromptsSheetContent(
    onSelect: (Prompt) -> Unit,
    onClose: () -> Unit,
    onAddClick: () -> Unit,
) {
    // By default, koinViewModel scopes the instance to the nearest ViewModelStoreOwner, so
    // reopening the sheet within the same owner reuses its loaded lists.
    val promptViewModel: PromptViewModel = koinViewModel()
    var searchText by rememberSaveable { mutableStateOf("") }
    // observeAsState starts with an empty list until the LiveData emits, so the first frame takes
    // the empty-screen branch below.
    val allPrompts by promptViewModel.allPrompts.observeAsState(emptyList())
    val savedPrompts by promptViewModel.bookmarked.observeAsState(emptyList())
    // Null means the filter has not emitted yet. It is kept apart from an empty list so that the
    // no-results view appears only after a real empty result.
    val filtered by promptViewModel.filterViewModel.filteredPrompts.observeAsState(null)
    var sorted by remember { mutableStateOf(false) }

    // Tab counts come from the unfiltered lists, so search and filters never change them: 12
    // prompts with 3 bookmarked show All 12 and Saved 3.
    val promptViewModelToCount = mapOf(
        PromptTab.All to allPrompts.size,
        PromptTab.Saved to savedPrompts.size
    )
    var selectedTab by remember { mutableStateOf(PromptTab.All) }
    var selectedAudience by rememberSaveable { mutableStateOf<String?>(null) }
    var selectedCategory by rememberSaveable { mutableStateOf<String?>(null) }
    var selectedPrompt by remember { mutableStateOf<PromptCellData?>(null) }
    val context = LocalContext.current
    // The localized label is compared with the values SortFilter reports, so that choosing it can
    // be turned into a null filter.
    val all = stringResource(id = R.string.approval_filter_all)

    // Every distinct audience of the loaded prompts; SortFilter puts its "All" entry first
    val targetAudienceItems = remember(allPrompts) {
        // This reads no snapshot state of its own, so it is recomputed only when the remember key
        // allPrompts changes. For example, audiences [A, B], [B, C] give [A, B, C].
        derivedStateOf {
            allPrompts
                .flatMap { it.targetAudience }
                .distinct()
        }
    }

    // Every distinct prompt type
    val categoryItems = remember(allPrompts) {
        // For example, types A, B, A give [A, B]. Order follows first appearance in
        // allPrompts.
        derivedStateOf {
            allPrompts
                .map { it.type }
                .distinct()
        }
    }

    // Runs once each time this content enters composition. It passes the restored saveable values,
    // so after recreation the view model is primed again with the earlier search text, audience
    // and category, while the tab is back to All.
    LaunchedEffect(Unit) {
        promptViewModel.initialise(selectedTab, selectedAudience, selectedCategory, searchText)
    }

    // Ignores rapid repeated taps on like/bookmark
    val debounceClick = remember { MultipleEventsCutter.get() }

    // The outer Box lets the submit button overlay the bottom of the list instead of taking space
    // below it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The flag flips before it is passed, so successive taps send true, false,
                    // true. Because it is not saveable, it restarts at false after recreation even
                    // if the view model still sorts.
                    IconButton(
                        onClick = {
                            sorted = !sorted
                            promptViewModel.enableAscendingSorting(sorted)
                        },
                        content = { Icon(imageVector = Icons.Default.SortByAlpha, contentDescription = null) })

                    IconButton(
                        onClick = { onAddClick() },
                        content = { Icon(imageVector = Icons.Default.Add, contentDescription = null) })
                }

                // weight(1f) gives the title all the width left between the left icons and the
                // close button. It is therefore centred in that gap, not across the full row.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(id = R.string.prompt_library_title),
                        fontFamily = gskPrecisionFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = integerResource(R.integer.size_17).sp,
                        textAlign = TextAlign.Center
                    )
                }

                IconButton(
                    onClick = { onClose() },
                    content = {
                        Icon(
                            modifier = Modifier.size(integerResource(R.integer.size_24).dp),
                            imageVector = Icons.Default.Close,
                            contentDescription = null
                        )
                    })
            }


            // The branch checks the unfiltered list, so tabs, search and filters are hidden both
            // before the first emission and whenever no prompts are loaded.
            if (allPrompts.isEmpty()) {
                Column(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    Spacer(
                        modifier = Modifier
                            .height(8.dp)
                            .background(MaterialTheme.colorScheme.outlineVariant)
                    )
                    // The retry callback repeats the launched effect's initialise call, using
                    // whatever choices are current at the time of the tap.
                    EmptyPromptScreen(false) {
                        promptViewModel.initialise(
                            selectedTab,
                            selectedAudience,
                            selectedCategory,
                            searchText
                        )
                    }
                    Spacer(
                        modifier = Modifier
                            .height(8.dp)
                            .background(MaterialTheme.colorScheme.outlineVariant)
                    )
                }
            } else {
                Column(
                    modifier = Modifier
                        .padding(
                            start = integerResource(R.integer.size_16).dp,
                            end = integerResource(R.integer.size_16).dp,
                            bottom = integerResource(R.integer.bottom_sheet_bottom_padding).dp
                        )
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                ) {
                    // Local state is updated before the view model is told, so the highlighted tab
                    // changes in the same recomposition.
                    PromptLibraryTabs(
                        selectedTab = selectedTab,
                        counts = promptViewModelToCount
                    ) {
                        selectedTab = it
                        promptViewModel.tabSelected(it)
                    }

                    Spacer(modifier = Modifier.height(integerResource(R.integer.size_8).dp))

                    // Submitting and typing run the same two steps, so filtering follows every
                    // keystroke and not just the search action.
                    EmbeddedSearchBar(
                        searchTextState = searchText,
                        onSearchClicked = {
                            searchText = it
                            promptViewModel.searchTextChanged(it)
                        },
                        placeHolderText = "Search", onSearchTextChanged = {
                            searchText = it
                            promptViewModel.searchTextChanged(it)
                        })

                    Spacer(modifier = Modifier.height(integerResource(R.integer.size_8).dp))
                    val list = filtered

                    // All three conditions must hold. An empty result caused only by the tab,
                    // audience or category while the search text is blank falls through to
                    // AllPromptsList with an empty list.
                    if (list != null && list.isEmpty() && searchText.isNotEmpty()) {
                        NoSearchResultView(viewModel = promptViewModel.filterViewModel)
                    } else {
                        // A null filtered value is shown as an empty list, not as the no-results
                        // view.
                        AllPromptsList(
                            prompts = list ?: emptyList(),
                            modifier = Modifier.fillMaxSize(),
                            selectedPromptCellData = selectedPrompt,
                            onClick = { it ->
                                selectedPrompt = it
                            },
                            onShareClicked = {
                                val shareText = "https://assistant.example/chat?promptId=${it.id}"
                                val sendIntent = Intent().apply {
                                    // ACTION_SEND with a text/plain type lets the chooser offer
                                    // any app that accepts plain text; only the prompt id is
                                    // carried in the shared link.
                                    action = Intent.ACTION_SEND
                                    putExtra(Intent.EXTRA_TEXT, shareText)
                                    type = "text/plain"
                                }
                                val shareIntent =
                                    Intent.createChooser(sendIntent, null)
                                context.startActivity(shareIntent)
                            },
                            onLikeClicked = {
                                debounceClick.processEvent {
                                    // The inverse of the cell's current like state is sent, so the
                                    // view model receives the desired new value rather than a
                                    // toggle request.
                                    promptViewModel.onLikeClicked(it.id.toString(), !it.isLiked)
                                }
                            },
                            onBookmarkClicked = {
                                debounceClick.processEvent {
                                    // Only the id is passed here; unlike the like call, the new
                                    // bookmark state is left to the view model.
                                    promptViewModel.onBookMarkClicked(it.id.toString())
                                }
                            }
                        ) {
                            // SortFilter lists the localized "All" label before the values
                            // taken from the prompts.
                            SortFilter(
                                allTargetAudiences = targetAudienceItems.value,
                                allCategories = categoryItems.value,
                                onTargetAudienceSelected = {
                                    // The "all" label stands for no filter.
                                    selectedAudience = it.takeIf { it != all }
                                    promptViewModel.setAudienceFilter(it.takeIf { it != all })
                                },
                                onCategorySelected = {
                                    selectedCategory = it.takeIf { it != all }
                                    promptViewModel.setCategoryFilter(it.takeIf { it != all })
                                },
                                selectedTargetAudience = selectedAudience,
                                selectedCategory = selectedCategory
                            )
                        }
                    }
                }
            }
        }

         // The button is visible only while a cell is selected. Nothing in this function sets the
         // selection back to null, so once shown it stays until the sheet leaves composition.
         AnimatedVisibility(
            visible = selectedPrompt!=null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(integerResource(R.integer.size_16).dp)
                .align(Alignment.BottomCenter)
                .height(integerResource(R.integer.size_50).dp),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
                    // Looks up the selected cell by id in the current filtered list, so a cell
                    // hidden by a later search or filter is not submitted. For example, if id 7 is
                    // selected and a search then removes it, firstOrNull returns null and onSelect
                    // is not called.
                    PromptSubmitButton {
                        val selectedId = selectedPrompt
                        val promptList = filtered
                        val list = promptList ?: emptyList()
                        list.firstOrNull { selectedId != null && selectedId.id == it.id }
                            ?.let { selectedPrompt ->
                                onSelect(selectedPrompt)
                            }
                    }
                }

    }
}
