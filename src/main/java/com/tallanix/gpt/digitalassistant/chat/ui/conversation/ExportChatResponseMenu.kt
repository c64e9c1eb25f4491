/*
 * Provides label and icon content for three export menu entries, paired as one label and one icon
 * per format. Each label and icon reads its text or image from app resources when it is composed.
 * Labels use the app's custom font family with the theme's onBackground color, and icons are
 * tinted with the theme's secondary color. They are top-level, stateless lambdas, so callers can
 * pass the same instance into menu item slots on every recomposition.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * The color is read from the current MaterialTheme when the lambda is composed, so it follows
 * whichever color scheme is active there.
 */
internal val exportExcelLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.txt_export_menu_excel),
        fontFamily = gskPrecisionFontFamily,
        color = MaterialTheme.colorScheme.onBackground
    )
}

/**
 * The tint is applied over the drawable's own colors, so every export icon shows in the single
 * secondary theme color.
 */
internal val exportExcelIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.file_excel_outline),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.secondary
    )
}

internal val exportWordLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.txt_export_menu_word),
        fontFamily = gskPrecisionFontFamily,
        color = MaterialTheme.colorScheme.onBackground
    )
}

internal val exportWordIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.file_word_outline),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.secondary
    )
}

internal val exportPptLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.txt_export_menu_ppt),
        fontFamily = gskPrecisionFontFamily,
        color = MaterialTheme.colorScheme.onBackground
    )
}

internal val exportPptIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.file_powerpoint_outline),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.secondary
    )
}
