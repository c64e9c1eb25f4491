/*
 * Shows the translate documents manager as a full-height modal bottom sheet, and supplies two
 * standalone pieces of UI: a centred empty-state placeholder and an expanded panel of upload
 * rules. Beyond remembered UI state, ManageTranslateDocuments keeps no data of its own. That state
 * is the sheet state, a coroutine scope, an initial selection list and a fold flag. It forwards
 * these, with the caller's lists and callbacks, to ManageTranslateDocumentsSheetContent. The
 * caller owns documents, languages and glossaries and hears about user actions only through the
 * callbacks.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.chat.data.Glossary
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ReadMoreSecurityClassificationAndPersonalInformationSensitivity
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

private const val MAX_UPLOAD_FILES_SIZE = 100

/**
 * documents defaults to empty, and selectedGlossaryId defaults to null and is passed down as it
 * is. onDismiss is the only callback without a default, so every caller must supply it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageTranslateDocuments(
    documents: List<Document> = listOf(),
    uploads: List<String>,
    languages: List<Language>,
    selectedLanguages: List<Language>,
    glossaries: List<Glossary>,
    onSelectedGlossary: (Glossary) -> Unit,
    selectedGlossaryId: Int? = null,
    onChageLanguage: () -> Unit = {},
    onUploadDocsSelect: (List<Document>) -> Unit = {},
    onFileRemove: (Document) -> Unit = {},
    onAddNewDocument: () -> Unit = {},
    onDismiss: () -> Unit
) {
    val textColor = MaterialTheme.colorScheme.onBackground
    // skipPartiallyExpanded = true leaves the sheet only expanded and hidden states, so it opens
    // at full height instead of stopping halfway.
    val sheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Remembered so the same scope survives recompositions. It is cancelled when this composable
    // leaves composition, which also cancels any work the content launched on it.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // names of the documents that start out selected
    val selectedItems =
        remember { documents.mapNotNull { if (it.selected) it.name else null }.toMutableStateList() }
    // Kept across recompositions. The content receives the state holder and flips it itself.
    val translationUnsuitableUnfolded = remember { mutableStateOf(false) }


    // onDismissRequest runs when the user taps the scrim, swipes the sheet down or presses back.
    // dragHandle = {} draws no handle, tonalElevation 0 keeps the container exactly the background
    // colour, and safeDrawing insets keep the sheet clear of system bars and cutouts.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {
        // Arguments are positional, so their order must match the content function's parameters.
        // onAddNewDocument, onChageLanguage and onDismiss all share the type () -> Unit, so
        // swapping them would still compile. selectedItems holds the names of documents whose
        // selected flag was set; for example, three documents with only the second selected give a
        // one-name list. Because that remember has no key, a later documents list does not rebuild
        // it.
        ManageTranslateDocumentsSheetContent(
            uploads,
            documents,
            onAddNewDocument,
            selectedLanguages,
            onChageLanguage,
            glossaries,
            selectedGlossaryId,
            languages,
            onSelectedGlossary,
            scope,
            sheetState,
            onDismiss,
            translationUnsuitableUnfolded,
            selectedItems,
            context,
            onUploadDocsSelect,
            onFileRemove,
            textColor
        )

    }
}

/**
 * Centred placeholder made of a 41 dp link icon, a bold 28 sp title and a secondary-coloured
 * label, stacked in a column that fills the space it is given. Padding comes before fillMaxSize,
 * so the 24 dp vertical margin lies outside the filled area.
 */
@Composable
fun EmptyState() {
    Column(
        modifier = Modifier
            .padding(vertical = 24.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
        ) {
            Icon(
                painter = painterResource(id = R.drawable.link),
                contentDescription = stringResource(R.string.translate_icon),
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(41.dp)
            )
        }

        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = stringResource(R.string.empty_state_documents_title),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily
            )
        }
        // fillMaxWidth(0.8f) narrows this row to 80% of the available width. On a 400 dp column,
        // for example, the centred label wraps within 320 dp.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(top = 16.dp, bottom = 48.dp)
                .fillMaxWidth(0.8f)
        ) {
            Text(
                text = stringResource(id = R.string.translate_empty_state_documents_title_label),
                color = MaterialTheme.colorScheme.secondary,
                textAlign = TextAlign.Center,
                fontFamily = gskPrecisionFontFamily
            )
        }
    }
}

/**
 * Expanded panel of upload rules: a header with an up arrow that calls onClick, a denied row, an
 * allowed row, and then the ReadMoreSecurityClassificationAndPersonalInformationSensitivity block.
 * It holds no state, so whether it stays shown is decided by the caller through onClick.
 */
@Composable
fun ExpandedUploadInstructions(onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the text all the width left after the arrow is measured. A long
            // string then wraps instead of pushing the arrow off the row.
            Text(
                text = stringResource(R.string.translate_manage_documents_translation_unsuitable),
                fontSize = 13.sp,
                fontFamily = gskPrecisionFontFamily,
                modifier = Modifier.weight(1f)
            )
            // clickable comes before padding, so the touch area covers the 8 dp start padding as
            // well as the arrow itself.
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_up_24),
                contentDescription = "",
                modifier = Modifier
                    .clickable(onClick = onClick)
                    .padding(start = 8.dp)
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 8 dp end padding sits inside the 22 dp size. The glyph therefore gets a 14 dp
            // wide box, and the gap to the text comes out of the icon's own size.
            Icon(
                painter = painterResource(R.drawable.ic_denied),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.outlineVariant,
                modifier = Modifier
                    .size(22.dp)
                    .padding(end = 8.dp)
            )
            // Heading and body are joined with one space into a single bold text, so they wrap
            // together as one paragraph.
            Text(
                text = buildAnnotatedString {
                    append(stringResource(R.string.manage_documents_do_not_upload_heading))
                    append(" ")
                    append(stringResource(R.string.manage_documents_do_not_upload))
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily,
                modifier = Modifier.weight(1f)
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(top = 8.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.baseline_check_24),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.outlineVariant,
                modifier = Modifier
                    .size(22.dp)
                    .padding(end = 8.dp)
            )
            Text(
                text = buildAnnotatedString {
                    // The annotation covers both appended strings and the space between them, from
                    // this push up to pop(). Its annotation value is empty, so only the tag
                    // identifies the range.
                    pushStringAnnotation(tag = "upload allowed", annotation = "")
                    append(stringResource(R.string.manage_documents_upload_allowed2))
                    append(" ")
                    append(stringResource(R.string.manage_documents_upload_allowed))
                    pop()
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily,
                modifier = Modifier.weight(1f)
            )
        }

        ReadMoreSecurityClassificationAndPersonalInformationSensitivity()
    }
}
