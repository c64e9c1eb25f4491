/*
 * Holds a reusable composable lambda that draws the Material filled close icon, labelled for
 * accessibility with the localized close string.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.tallanix.gpt.digitalassistant.R

internal val closeIcon: @Composable() (() -> Unit) = {
    Icon(
        Icons.Filled.Close,
        contentDescription = stringResource(R.string.close)
    )
}
