package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.material3.SheetState

/**
 * Suspending extension that hides this sheet and resumes once hiding completes.
 */
private suspend fun SheetState.hideManageDocumentsSheet() = hide()
