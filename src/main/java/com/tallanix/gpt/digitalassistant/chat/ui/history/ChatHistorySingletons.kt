/*
 * Keeps each chat history widget as one composable lambda created once, so callers receive the
 * same instance on every recomposition.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.runtime.Composable

// Shared composable content used by the chat history screen
internal object ChatHistorySingletons {
    /**
     * Each lambda only forwards to the invoke operator of its object.
     */
    val dragHandle: @Composable () -> Unit = { ChatHistoryDragHandle() }
    val closeIcon: @Composable () -> Unit = { ChatHistoryCloseIcon() }
    val searchLabel: @Composable () -> Unit = { ChatHistorySearchLabel() }
    val searchIcon: @Composable () -> Unit = { ChatHistorySearchIcon() }
    val confirmIcon: @Composable () -> Unit = { ChatHistoryConfirmIcon() }
    val cancelIcon: @Composable () -> Unit = { ChatHistoryCancelIcon() }
}
