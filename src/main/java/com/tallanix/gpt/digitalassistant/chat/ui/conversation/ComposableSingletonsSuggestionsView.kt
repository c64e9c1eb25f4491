/*
 * Holds one close icon for the suggestions view as a stored composable lambda in a singleton, so
 * the same instance is reused.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R

// Shared composable lambdas used by the suggestions view.
object `ComposableSingletons$SuggestionsViewKt` {

    /**
     * The screen reader label comes from the close string, and the tint follows the theme's
     * secondary color.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.close),
            tint = MaterialTheme.colorScheme.secondary)
    }
}
