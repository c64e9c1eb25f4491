package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tallanix.gpt.digitalassistant.chat.data.Document

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideManageTranslateDocumentsSheet(modalBottomSheetState: SheetState) {
    modalBottomSheetState.hide()
}

/**
 * Toggles one document's selection. The selected flag and membership in selectedDocs change
 * together, so they stay in step.
 */
fun toggleDocumentSelection(
    selectedDocs: SnapshotStateList<Document>,
    folders: List<Document>,
    pendingFolders: List<Document>,
    onAction: (Document) -> Unit,
    onClose: () -> Unit,
    it: Document
) {
    val selected = it.selected
    if (!selected) {
        it.selected = true
        selectedDocs.add(it)
    } else {
        selectedDocs.remove(it)
        it.selected = false
    }
}
