/*
 * Shows a full-height bottom sheet where the user picks one or more languages from a list the view
 * model loads and filters. Picks go into a local draft list first, and they reach the view model
 * only when Done is pressed. Each tap is passed to the view model's onSelect, and the list it
 * returns becomes the new draft. Search text is read from the view model and sent back to it. Load
 * errors replace the list and the Done button with an error view, and validation messages appear
 * as a warning toast that is cleared once shown.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ErrorStateApprovalDetails
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.conditional
import com.tallanix.gpt.digitalassistant.approvals.view.filter.FilterRow
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.translate.viewModel.LanguageFilterViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.EmbeddedSearchBar
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LanguageSelector(
    viewModel: LanguageFilterViewModel,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current

    val onBackground = MaterialTheme.colorScheme.onBackground

    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The scope belongs to this composition and is only used to run the suspending hide animation
    // before the sheet is dismissed.
    val coroutineScope = rememberCoroutineScope()

    val error by viewModel.isError.observeAsState()
    val validationError by viewModel.validationError.observeAsState()

    // The empty-list initial value stands in until the LiveData emits, so the first composition
    // sees no languages.
    val languages by viewModel.filteredLanguages.observeAsState(emptyList())
    val selectedLanguages by viewModel.selectedLanguages.observeAsState(emptyList())
    // This draft selection is seeded from the view model's selection as it is on first
    // composition, and later emissions of selectedLanguages do not overwrite it. Clear All, Done
    // and row taps all work on this draft.
    var selectedLanguageList by remember { mutableStateOf(selectedLanguages) }
    val searchText by viewModel.searchText.observeAsState("")

    // Load the languages once if none have been loaded yet
    LaunchedEffect(Unit) {
        // A null list compares as not true, so it does not trigger a load; only a non-null empty
        // list does.
        if (languages?.isEmpty() == true) {
            viewModel.getLanguages(context)
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {
        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.select_language_place_holder),
                    modifier = Modifier.align(Alignment.Center),
                    fontFamily = gskPrecisionFontFamily,
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center
                )

                // Hide animates the sheet away, and invokeOnCompletion calls onDismiss after the
                // coroutine finishes, even if it was cancelled, so the caller is always told.
                IconButton(
                    onClick = {
                        coroutineScope
                            .launch {
                                sheetState.hide()
                            }
                            .invokeOnCompletion {
                                onDismiss()
                            }
                    },
                    modifier = Modifier.align(Alignment.CenterEnd)
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "close icon", modifier = Modifier.size(28.dp))
                }

                // Clear All only empties the draft and never touches the view model. That also
                // disables Done, so the cleared state cannot be committed from here.
                if (selectedLanguageList.isNotEmpty()) {
                    TextButton(
                        onClick = {
                            selectedLanguageList = emptyList()
                        },
                        modifier = Modifier.align(Alignment.CenterStart)
                    ) {
                        Text("Clear All")
                    }
                }
            }

            // Typing and submitting both go through onSearchTextChange, so the view model decides
            // what ends up in filteredLanguages.
            EmbeddedSearchBar(
                searchTextState = searchText,
                onSearchTextChanged = { viewModel.onSearchTextChange(it) },
                placeHolderText = "Search",
                onSearchClicked = { viewModel.onSearchTextChange(it) }
            )

            // While an error is present, the list and the Done button are not composed at all, so
            // no selection can be committed.
            if (error != null) {
                error?.let {
                    ErrorStateApprovalDetails(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(
                                all = integerResource(id = R.integer.size_15).dp
                            ),
                        error = it
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(all = integerResource(id = R.integer.size_15).dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The colour follows the same non-empty test as the button's enabled flag, so
                    // a disabled button looks muted.
                    val buttonColor = if (selectedLanguageList.isNotEmpty()) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.outlineVariant
                    }

                    // Done copies the draft into the view model, then dismisses at once without
                    // the hide animation the close icon uses.
                    Button(
                        onClick = {
                            viewModel.setSelectedLanguages(selectedLanguageList)
                            onDismiss()
                        },
                        modifier = Modifier
                            .conditional(
                                selectedLanguageList.isNotEmpty()
                            ) {
                                shadow(
                                    elevation = 3.dp,
                                    shape = RoundedCornerShape(5.dp),
                                    ambientColor = onBackground,
                                    spotColor = onBackground
                                )
                            }
                            .background(buttonColor)
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 48.dp)
                            .align(Alignment.BottomStart),
                        enabled = selectedLanguageList.isNotEmpty(),
                        shape = RectangleShape
                    ) {
                        Text(
                            "Done",
                            fontFamily = gskPrecisionFontFamily,
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            textAlign = TextAlign.Center,
                        )
                    }

                    // The list is declared after the button inside the same Box, so it is drawn
                    // above the button wherever the two overlap.
                    LanguageFilterList(
                        Modifier
                            .fillMaxSize()
                            .padding(
                                start = integerResource(id = R.integer.padding).dp,
                                end = integerResource(id = R.integer.padding).dp,
                                bottom = integerResource(id = R.integer.feedback_submit_height).dp
                            )
                            .align(Alignment.TopStart),
                        languages ?: emptyList(),
                        selectedLanguageList
                    ) {
                        // onSelect gets the current draft and the tapped language and returns the
                        // new list, which replaces the draft and recomposes the checkmarks.
                        selectedLanguageList = viewModel.onSelect(context, selectedLanguageList, it)
                    }
                }
            }

            // This runs during composition, and resetting the error right after showing it stops
            // the same toast from appearing again on the next recomposition.
            validationError?.let {
                Toasty
                    .warning(
                        context,
                        it,
                        Toast.LENGTH_LONG,
                        true
                    )
                    .show()
                viewModel.resetValidationError()
            }
        }
    }
}

/**
 * Splits the languages into a "Common languages" section and an "All languages" section. It
 * reports taps upward without changing any selection itself.
 */
@Composable
private fun LanguageFilterList(
    modifier: Modifier,
    languages: List<Language>,
    selectedLanguages: List<Language>,
    onLanguageClick: (Language) -> Unit
) {
    // The copy is only read, for the contains checks that set each row's checked state.
    val selectedLanguagesMutableList = selectedLanguages.toMutableList()

    // Filter and filterNot on the same flag put each language in exactly one section, keeping the
    // input order. For example, [French(common), Welsh, Spanish(common)] becomes common [French,
    // Spanish] and all [Welsh].
    val commonLanguages = languages.filter { it.commonLanguage }
    val allLanguages = languages.filterNot { it.commonLanguage }

    LazyColumn(modifier = modifier) {
        // A section header is emitted only when its section has entries, so an empty list shows
        // nothing at all.
        if (commonLanguages.isNotEmpty()) {
            item {
                Text(
                    text = "Common languages",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.headlineMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.padding(bottom = 6.dp)
                )
            }

            // Rows are keyed by position only, so when the search filter changes the list, the
            // rows at each position are reused for whichever language now lands there.
            items(commonLanguages.size) { index ->
                FilterRow(
                    name = commonLanguages[index].languageEnglishName,
                    checked = selectedLanguagesMutableList.contains(commonLanguages[index]),
                    onClick = {
                        onLanguageClick(commonLanguages[index])
                    }
                )
                // A divider follows every row, including the last one in a section.
                HorizontalDivider()
            }
        }

        if (allLanguages.isNotEmpty()) {
            item {
                Text(
                    text = "All languages",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.headlineMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.padding(bottom = 6.dp)
                )
            }

            // Same layout as the common section. Tapping a row passes that exact list element to
            // the callback.
            items(allLanguages.size) { index ->
                FilterRow(
                    name = allLanguages[index].languageEnglishName,
                    checked = selectedLanguagesMutableList.contains(allLanguages[index]),
                    onClick = {
                        onLanguageClick(allLanguages[index])
                    }
                )
                HorizontalDivider()
            }
        }
    }
}
