/*
 * Supplies the keep-both label as RowScope content, so it can be passed directly as a Material
 * button's content slot.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * The size is read as sp from the same integer resource as the replace label. Limiting the text to
 * one centred line with an ellipsis stops a long translation from wrapping inside the button.
 */
internal val keepBothButtonText: @Composable() (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.keep_both),
        fontSize = integerResource(R.integer.alert_button_font_size).sp,
        fontWeight = FontWeight.Normal,
        fontFamily = gskPrecisionFontFamily,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
