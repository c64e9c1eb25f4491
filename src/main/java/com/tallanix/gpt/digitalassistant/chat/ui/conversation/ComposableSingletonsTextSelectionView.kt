/*
 * Stores two composable lambdas for the text selection view in a singleton: a bottom sheet drag
 * handle and a close icon.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R

// Shared composable lambdas used by the text selection view.
object `ComposableSingletons$TextSelectionViewKt` {

    /**
     * Called with no arguments, so size and color come from the defaults.
     */
    internal val lambda_1: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    /**
     * No tint is passed, so this close icon uses the surrounding content color.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.close))
    }
}
