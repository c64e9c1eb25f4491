package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.material3.SheetState

/**
 * Same hide as the expression-bodied variant, written with a block body.
 */
private suspend fun SheetState.hideManageDocumentsSheetOther() { hide() }
