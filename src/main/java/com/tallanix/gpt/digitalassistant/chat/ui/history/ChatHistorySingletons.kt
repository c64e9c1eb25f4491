package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.runtime.Composable

// Shared composable content used by the chat history screen
internal object ChatHistorySingletons {
    /**
     * Each val is created once with the object, so callers receive the same lambda reference on
     * every recomposition.
     */
    val lambda1: @Composable () -> Unit = { ChatHistoryLambda1() }
    val lambda2: @Composable () -> Unit = { ChatHistoryLambda2() }
    val lambda3: @Composable () -> Unit = { ChatHistoryLambda3() }
    val lambda4: @Composable () -> Unit = { ChatHistoryLambda4() }
    val lambda5: @Composable () -> Unit = { ChatHistoryLambda5() }
    val lambda6: @Composable () -> Unit = { ChatHistoryLambda6() }
}
