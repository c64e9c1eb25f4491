package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

/**
 * Composable singletons for the ChatPromptsSheet.kt file.
 * The variable lambda-1 contains a composable that represents a DragHandle.
 *
 * The variable lambda-2 contains a composable that represents the sort Icon.
 *
 * The variable lambda-3 contains a composable that represents the add Icon.
 *
 * The variable lambda-4 contains a composable that represents the close Icon.
 */
@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming")
internal object `ComposableSingletons$ChatPromptsSheetKt` {
    /**
     * Shows the default drag handle of a bottom sheet.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val `lambda-1`: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    /**
     * Shows the 24dp sort icon.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        val iconModifier = Modifier.size(24.dp)
        Icon(
            painter = painterResource(R.drawable.sort),
            contentDescription = stringResource(R.string.sort),
            modifier = iconModifier,
        )
    }

    /**
     * Shows the 24dp add box icon, described as opening a link.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        val iconModifier = Modifier.size(24.dp)
        Icon(
            painter = painterResource(R.drawable.add_box),
            contentDescription = stringResource(R.string.open_link),
            modifier = iconModifier,
        )
    }

    /**
     * Shows the filled close icon.
     */
    internal val `lambda-4`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.close),
        )
    }
}
