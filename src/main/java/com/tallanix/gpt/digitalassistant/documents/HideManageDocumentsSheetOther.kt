package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/**
 * Same as hideManageDocumentsSheet, written with a block body returning Unit.
 */
@OptIn(ExperimentalMaterial3Api::class)
private suspend fun SheetState.hideManageDocumentsSheetOther() { hide() }
