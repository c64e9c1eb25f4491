/*
 * Supplies the replace label as RowScope content for a button slot. It is styled the same as the
 * keep-both label so both choices match.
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
 * The text is centred on one line and cut with an ellipsis rather than widening the button. Its
 * size follows the alert_button_font_size integer resource.
 */
internal val replaceButtonText: @Composable() (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.replace),
        fontSize = integerResource(R.integer.alert_button_font_size).sp,
        fontWeight = FontWeight.Normal,
        fontFamily = gskPrecisionFontFamily,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
