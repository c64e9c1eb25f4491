package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.SwipeToDismissBoxState
import com.tallanix.gpt.digitalassistant.translate.domain.Translation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The swipe is reset before the entry is removed; the state is read when the coroutine runs
internal fun deleteHistoryEntry(
    scope: CoroutineScope,
    dismissState: () -> SwipeToDismissBoxState?,
    conversation: Translation,
    onDeleteTranslation: (Translation) -> Unit,
): Job =
    scope.launch {
        // The state is fetched only when the coroutine runs. If it is null, the reset is skipped
        // but the delete still happens.
        dismissState()?.reset()
        // Runs only after the reset returns, so the swipe is cleared first.
        onDeleteTranslation(conversation)
    }
