/*
 * Renders the body of a bottom sheet for choosing documents to translate. It stacks a header with
 * a close button, an upload-instructions toggle, an upload button, the document list, language and
 * glossary pickers, and a translate button. The caller owns the selection state in selectedDocs,
 * which is keyed by document name, and in expandedUploadDetails; this code changes both in place.
 * Before any translation starts, each Document's selected flag is copied from selectedDocs, and
 * the full documents list goes to onTranslate. After that the sheet closes through onDismiss.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.conditional
import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.chat.data.Glossary
import com.tallanix.gpt.digitalassistant.documents.CollapsedUploadInstructions
import com.tallanix.gpt.digitalassistant.documents.DocumentsList
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Documents passed in are changed in place: ready is set here, and selected is set before
 * translating. Selection is matched by name, so two documents that share a name are selected or
 * cleared together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.ManageTranslateDocumentsSheetContent(
    uploads: List<String>,
    documents: List<Document>,
    onOpenPicker: (() -> Unit),
    selectedLanguages: List<Language>,
    onClickLanguage: (() -> Unit),
    glossaries: List<Glossary>,
    selectedGlossaryId: Int?,
    languages: List<Language>,
    onSelectedGlossary: ((Glossary) -> Unit),
    scope: CoroutineScope,
    modalBottomSheetState: SheetState,
    onDismiss: (() -> Unit),
    expandedUploadDetails: MutableState<Boolean>,
    selectedDocs: SnapshotStateList<String>,
    context: Context,
    onTranslate: ((List<Document>) -> Unit),
    onDocumentDelete: ((Document) -> Unit),
    onBackground: Color
) {
    Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp)) {
      Box(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.manage_documents_title),
            modifier = Modifier.align(Alignment.Center),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center
        )
        // Closes the sheet in the same way as the translate button.
        IconButton(
            onClick = {
                scope.launch {
                  modalBottomSheetState.hide()
                }.invokeOnCompletion {
                  // invokeOnCompletion also runs when the hide coroutine is cancelled, so
                  // onDismiss runs once the hide animation finishes or is interrupted.
                  onDismiss()
                }
            },
            modifier = Modifier.align(Alignment.CenterEnd),
            content = {
              Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        )
      }
      Text(
          text = stringResource(R.string.manage_documents_translate_info),
          modifier = Modifier.padding(bottom = 16.dp),
          fontSize = 14.sp,
          fontFamily = gskPrecisionFontFamily
      )
      // Both branches flip the same flag, so tapping either instructions view shows the other one.
      if (expandedUploadDetails.value) {
        ExpandedUploadInstructions {
            expandedUploadDetails.value = !expandedUploadDetails.value
        }
      } else {
        CollapsedUploadInstructions {
            expandedUploadDetails.value = !expandedUploadDetails.value
        }
      }
      // No more uploads once 100 documents are listed
      if (uploads.size + documents.size >= 100) {
        // The count adds pending uploads to listed documents, so 60 uploads plus 40 documents
        // (100) replaces the upload button with this view.
        UploadNotAllowedView()
      } else {
        // The button is always enabled here; the 100-item limit is enforced only by the branch
        // above.
        Button(
            onClick = onOpenPicker,
            modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 24.dp).fillMaxWidth(),
            enabled = true,
            shape = RoundedCornerShape(10),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.background, contentColor = MaterialTheme.colorScheme.onBackground),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.onBackground),
            contentPadding = PaddingValues(8.dp, 0.dp, 8.dp, 0.dp),
            content = {
              Row(
                modifier = Modifier.padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
              ) {
                Icon(
                  painterResource(R.drawable.ic_upload_file_24),
                  contentDescription = "",
                  modifier = Modifier.padding(end = 8.dp),
                  tint = MaterialTheme.colorScheme.onBackground,
                )
                Text(
                  stringResource(R.string.upload_one_drive),
                  fontFamily = gskPrecisionFontFamily,
                )
              }
            }
        )
      }
      // The list and translation controls appear when there is at least one document or one
      // pending upload; otherwise the empty state is shown.
      if (!(documents.isEmpty() && uploads.isEmpty())) {
        // Every listed document is marked ready each time this branch composes.
        documents.forEach { it: Document ->
          it.ready = true
        }
        // The weight makes the list take the leftover column height, so the pickers and translate
        // button below it stay on screen.
        Box(modifier = Modifier.weight(1f)) {
          val painter = painterResource(R.drawable.translate_tab)
          val onPrimaryColor = MaterialTheme.colorScheme.onPrimary
          val primaryColor = MaterialTheme.colorScheme.primary
          // Arguments are positional: documents, uploads, the selection list, the delete icon, the
          // translate icon, the two colours, the toggle handler, the direct-translate handler and
          // the delete callback.
          DocumentsList(
              documents,
              uploads,
              selectedDocs,
              painterResource(R.drawable.baseline_delete_outline_24),
              painter,
              onPrimaryColor,
              primaryColor,
              { document ->
                  // Toggles the selection, allowing at most 20 selected documents
                  if (selectedDocs.contains(document.name)) selectedDocs.remove(document.name) else if (selectedDocs.size >= 20) Toasty.warning(context, context.getString(R.string.max_documents_selected), Toast.LENGTH_LONG, true).show() else selectedDocs.add(document.name)
              },
              { document ->
                  // Selects the document and translates right away when a language is chosen
                  if (!selectedDocs.contains(document.name)) {
                    // The cap applies only when adding a new document. For example, with 20 names
                    // already selected, tapping an unselected document shows the warning and
                    // returns without translating, but tapping a document that is already selected
                    // skips this check.
                    if (selectedDocs.size >= 20) {
                      Toasty.warning(context, context.getString(R.string.max_documents_selected), Toast.LENGTH_LONG, true).show()
                      return@DocumentsList
                    }
                    selectedDocs.add(document.name)
                  }
                  // With no language chosen, the document stays selected and nothing is
                  // translated.
                  if (selectedLanguages.isNotEmpty() && selectedDocs.isNotEmpty()) {
                    documents.forEach { it: Document ->
                      it.selected = selectedDocs.contains(it.name)
                    }
                    // The whole documents list is passed, not only the selected ones; onTranslate
                    // must read each document's selected flag.
                    onTranslate(documents)
                    // This path calls onDismiss directly, without waiting for the sheet's hide
                    // animation, unlike the close and translate buttons.
                    onDismiss()
                  }
              },
              onDocumentDelete
          )
        }
        // The same integer resource sets the top and bottom padding, and both the language view
        // and the glossary selector use it.
        val paddingValues = PaddingValues(0.dp, integerResource(R.integer.padding).dp, 0.dp, integerResource(R.integer.padding).dp)
        LanguageSelectedView(paddingValues, selectedLanguages, onClickLanguage)
        // The glossary selector gets both the full language list and the selected languages,
        // together with the current glossary id, which may be null.
        TranslationGlossarySelector(Modifier.padding(paddingValues), glossaries, selectedGlossaryId, languages, selectedLanguages, onSelectedGlossary)
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
          // The button is recomputed on every composition. Because selectedDocs is a snapshot
          // list, adding or removing a name recomposes this row and updates the button.
          val translateEnabled = selectedLanguages.isNotEmpty() && selectedDocs.isNotEmpty()
          // The steps run in order: sync the selected flags, call onTranslate, hide the sheet,
          // then call onDismiss after the hide finishes.
          Button(
              onClick = {
                  documents.forEach { it: Document ->
                    it.selected = selectedDocs.contains(it.name)
                  }
                  onTranslate(documents)
                  scope.launch {
                    modalBottomSheetState.hide()
                  }.invokeOnCompletion {
                    onDismiss()
                  }
              },
              modifier = Modifier.conditional(translateEnabled) {
                shadow(elevation = 3.dp, shape = RoundedCornerShape(5.dp), ambientColor = onBackground, spotColor = onBackground)
              }.background(if (translateEnabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant).fillMaxWidth(),
              enabled = translateEnabled,
              shape = RectangleShape,
              content = {
                Text(
                    text = stringResource(R.string.manage_documents_translate),
                    color = if (translateEnabled) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant
                )
              }
          )
        }
      } else {
        // Shown when there are no documents and no pending uploads.
        EmptyState()
      }
    }
}
