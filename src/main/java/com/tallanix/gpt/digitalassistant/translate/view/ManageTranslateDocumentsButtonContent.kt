/*
 * Draws the inside of a button as a centred row holding a translate icon and then a one-line
 * label. The enabled flag changes only the icon tint, onPrimary when true and outlineVariant when
 * false. The label sets no color of its own here, and its font size comes from an integer resource
 * converted to sp.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.GskPrecisionFontFamily

/**
 * Declared on RowScope, so it can only be called inside a Row-like scope.
 */
@Composable
fun RowScope.ManageTranslateDocumentsButtonContent(
    enabled: Boolean
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The empty contentDescription gives the icon no spoken label. Padding after size(25.dp)
        // takes space inside those 25dp, so the drawn icon is about 17dp wide.
        Icon(
            painter = painterResource(R.drawable.translate_tab),
            contentDescription = "",
            modifier = Modifier
                .size(25.dp)
                .padding(end = 8.dp),
            tint = if (enabled) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.outlineVariant
        )
        // maxLines = 1 keeps a long label to one line rather than letting it grow the button.
        Text(
            text = stringResource(R.string.manage_documents_translate),
            fontSize = integerResource(id = R.integer.font_size_12).sp,
            fontFamily = GskPrecisionFontFamily,
            maxLines = 1
        )
    }
}
