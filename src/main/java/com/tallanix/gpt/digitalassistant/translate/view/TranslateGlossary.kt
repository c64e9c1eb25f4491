/*
 * Builds the Compose UI for choosing a translation glossary. TranslationGlossarySelector keeps
 * only the glossaries with a source language that translates into one of the selected target
 * languages, then shows a summary row and an info icon. Two remembered flags open either a bottom
 * sheet of help text or a dropdown menu. The dropdown passes the filtered list to
 * TranslateGlossaryContent, which splits each glossary into one copy per source language and lists
 * these copies under language headers. The selected id is matched against glossaryFromLanguageId,
 * so it picks one source-language entry, not a whole glossary.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.Glossary
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun TranslationGlossarySelector(
    modifier: Modifier = Modifier,
    glossaries: List<Glossary>,
    selectedGlossaryId: Int?,
    languages: List<Language>,
    selectedLanguages: List<Language>,
    onSelect: (Glossary) -> Unit,
) {
    // Local UI flags that decide whether the sheet or the menu is composed; remember keeps them
    // across recompositions, but they reset to false when this composable leaves the composition.
    var showInfo by remember { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }

    // A set for membership checks; if no target languages are selected it is empty, so every
    // glossary is filtered out and the empty message shows.
    val selectedLangCodes = selectedLanguages.map { it.languageCode }.toSet()

    // Keep only source languages that can be translated into one of the selected languages
    val filteredGlossaries = glossaries.mapNotNull { glossary ->
        val matchingItems = glossary.supportedFromLanguages.filter { item ->
            item.supportedToLanguages.any { it in selectedLangCodes }
        }
        // A glossary with no matching source language is dropped entirely. For example, a glossary
        // with en→[es, fr] and de→[it] and a selection of [fr] becomes a copy with only the en
        // entry, and all other fields are kept.
        if (matchingItems.isNotEmpty()) {
            glossary.copy(supportedFromLanguages = matchingItems)
        } else {
            null
        }
    }

    // The match runs against the filtered list. If the target selection changes so that the chosen
    // entry no longer qualifies, this becomes null and the prompt to select shows, although the
    // caller still holds the id.
    val selectedGlossary = filteredGlossaries.firstOrNull { glossary ->
        glossary.supportedFromLanguages.any { it.glossaryFromLanguageId == selectedGlossaryId }
    }

    // The same search again, to get the exact source-language entry and read its sourceLanguage
    // for the label.
    val selectedLanguageItem = selectedGlossary?.supportedFromLanguages
        ?.firstOrNull { it.glossaryFromLanguageId == selectedGlossaryId }

    // The summary box takes the width left over through weight(1f), and the info icon sits after
    // it, spaced by the padding integer resource read as dp.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(integerResource(R.integer.padding).dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .background(MaterialTheme.colorScheme.secondaryContainer)
                .padding(
                    start = integerResource(R.integer.padding).dp,
                    top = integerResource(R.integer.padding).dp,
                    bottom = integerResource(R.integer.padding).dp,
                )
                .clip(RectangleShape),
            verticalAlignment = Alignment.Top,
        ) {
            // The empty message shows whenever nothing survives the filter, which includes having
            // no glossaries at all.
            if (glossaries.isEmpty() || filteredGlossaries.isEmpty()) {
                Text(
                    text = stringResource(R.string.empty_translate_glossary),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                // Only this branch is clickable, so the menu can open only when there is at least
                // one option.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showMenu = true },
                    verticalAlignment = Alignment.Top,
                ) {
                    if (selectedGlossary == null) {
                        Text(
                            text = stringResource(R.string.select_translate_glossary),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        // Maps the source language code to its English name through languages and
                        // falls back to "Unknown" if the entry or the code is not found.
                        val sourceLangEnglishName = selectedLanguageItem?.sourceLanguage
                            ?.let { lang ->
                                languages.firstOrNull { it.languageCode == lang }?.languageEnglishName
                            } ?: "Unknown"

                        Text(
                            text = stringResource(
                                R.string.selected_glosssary_from,
                                selectedGlossary.glossaryName ?: "",
                                sourceLangEnglishName,
                            ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
        // Tapping the icon only sets the flag; the sheet itself is composed further down.
        Icon(
            modifier = Modifier
                .size(22.dp)
                .defaultMinSize(22.dp)
                .clickable {
                    showInfo = true
                },
            painter = painterResource(id = R.drawable.baseline_info_outline_24),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.secondary,
        )
    }

    // The sheet and the menu are composed outside the Row and driven only by the flags; each
    // dismiss callback clears its own flag, or the overlay would stay composed.
    if (showInfo) {
        TranslateGlossaryInfoSheet(
            onDismiss = { showInfo = false },
        )
    }

    if (showMenu) {
        // The menu gets the filtered list, so it offers only source languages that fit the current
        // targets, and a pick forwards the glossary to the caller and then closes the menu.
        TranslateGlossarySelectorMenu(
            glossaries = filteredGlossaries,
            selectedGlossaryId = selectedGlossaryId,
            languages = languages,
            onSelect = {
                onSelect(it)
                showMenu = false
            },
            onDismiss = { showMenu = false },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TranslateGlossaryInfoSheet(onDismiss: () -> Unit) {
    // skipPartiallyExpanded opens the sheet straight to full height, with no half-open step.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // onDismissRequest fires on a swipe down or a tap outside the sheet; the caller has to clear
    // its flag in onDismiss.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        TranslateGlossaryInfoContent()
    }
}

@Composable
fun TranslateGlossarySelectorMenu(
    glossaries: List<Glossary>,
    selectedGlossaryId: Int?,
    languages: List<Language>,
    onSelect: (Glossary) -> Unit,
    onDismiss: () -> Unit,
) {
    // expanded is fixed at true, so whether the menu is visible depends only on the caller
    // composing it; the menu is 70% of the available width.
    DropdownMenu(
        expanded = true,
        onDismissRequest = onDismiss,
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxWidth(0.7f),
    ) {
        TranslateGlossaryContent(
            glossaries = glossaries,
            selectedGlossaryId = selectedGlossaryId,
            languages = languages,
            onSelect = onSelect,
        )
    }
}

@Composable
fun TranslateGlossaryInfoContent() {
    Column(
        modifier = Modifier.padding(
            start = 16.dp,
            top = 32.dp,
            end = 16.dp,
            bottom = 32.dp
        )
    ) {
        // Two span styles: the base body style for the sentence, and a bold tertiary variant for
        // the navigation path segments.
        val infoStyle = MaterialTheme.typography.bodyMedium.toSpanStyle()
        val boldInfoStyle = infoStyle.copy(
            color = MaterialTheme.colorScheme.tertiary,
            fontWeight = FontWeight.Bold,
        )
        // Builds one sentence: the title text, a space, then three bold path segments joined by "
        // > ", ending in a period.
        val text = buildAnnotatedString {
            append(stringResource(R.string.translate_glossary_info_title))
            append(" ")
            withStyle(boldInfoStyle) { append(stringResource(R.string.translate_glossary_submit_path1)) }
            append(" > ")
            withStyle(boldInfoStyle) { append(stringResource(R.string.translate_glossary_submit_path2)) }
            append(" > ")
            withStyle(boldInfoStyle) { append(stringResource(R.string.translate_glossary_submit_path3)) }
            append(".")
        }

        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
fun TranslateGlossaryContent(
    glossaries: List<Glossary>,
    selectedGlossaryId: Int?,
    languages: List<Language>,
    onSelect: (Glossary) -> Unit,
) {
    // One entry per source language, each holding a glossary copy limited to that language
    val groupedByFromLanguage = glossaries
        .flatMap { glossary ->
            glossary.supportedFromLanguages.map { phase ->
                phase.sourceLanguage to glossary.copy(supportedFromLanguages = listOf(phase))
            }
        }
        .groupBy({ it.first }, { it.second })

    // groupBy keeps source languages in the order they first appear, and glossaries within a group
    // in list order. For example, glossary A with [en, de] and glossary B with [en] give en:[A, B]
    // followed by de:[A].
    Column(modifier = Modifier) {
        groupedByFromLanguage.forEach { (from, list) ->
            val fromLanguage = languages.firstOrNull { it.languageCode == from }?.languageEnglishName ?: from
            Column(modifier = Modifier) {
                Text(
                    text = stringResource(
                        R.string.from_glossary_language,
                        fromLanguage
                    ),
                    modifier = Modifier.padding(
                        start = 28.dp,
                        top = 8.dp
                    ),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 12.sp,
                    fontFamily = gskPrecisionFontFamily
                )
                // Every copy built above holds exactly one source-language entry, so first() has
                // an element, and its id drives the bold highlight.
                list.forEach { glossary ->
                    val glossaryId = glossary.supportedFromLanguages.first().glossaryFromLanguageId
                    // onSelect receives the single-language copy, so the caller can read the
                    // chosen glossaryFromLanguageId from its only entry.
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = glossary.glossaryName,
                                modifier = Modifier.padding(
                                    start = 24.dp,
                                    top = 8.dp,
                                    bottom = 8.dp
                                ),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 16.sp,
                                fontWeight = if (selectedGlossaryId == glossaryId) FontWeight.Bold else FontWeight.Normal,
                                fontFamily = gskPrecisionFontFamily
                            )
                        },
                        onClick = {
                            onSelect(glossary)
                        },
                    )
                    // A divider follows every item, including the last one in each group.
                    HorizontalDivider()
                }
            }
        }
    }
}
/**
 * An empty list, so the previews that use it show the empty state.
 */
private val mockGlossaries = listOf<Glossary>()

/**
 * Preview with no glossaries and no languages, which shows the empty-glossary message.
 */
@Preview(showBackground = true)
@Composable
fun TranslationGlossarySelectorEmptyPreview() {
    TranslationGlossarySelector(
        glossaries = emptyList(),
        selectedGlossaryId = null,
        languages = emptyList(),
        selectedLanguages = emptyList(),
        onSelect = {}
    )
}

@Preview(showBackground = true)
@Composable
fun TranslationGlossarySelectorPreview() {
    // Since mockGlossaries is empty, this still renders the empty message even though
    // selectedGlossaryId is 1.
    TranslationGlossarySelector(
        glossaries = mockGlossaries,
        selectedGlossaryId = 1,
        languages = listOf(
            Language("en", "English", "", false),
            Language("es", "Spanish", "", false),
        ),
        selectedLanguages = listOf(
            Language("en", "English", "", false),
        ),
        onSelect = {}
    )
}

@Preview(showBackground = true)
@Composable
fun TranslationGlossaryContentPreview() {
    // With no glossaries there are no groups, so this renders an empty column.
    TranslateGlossaryContent(
        glossaries = mockGlossaries,
        selectedGlossaryId = 1,
        languages = listOf(
            Language("en", "English", "", false),
            Language("es", "Spanish", "", false),
        ),
        onSelect = {}
    )
}
