package com.tallanix.gpt.digitalassistant.tasks.view.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Label content for the task filter's reset text button.
 */
internal val TaskFilterResetText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.title_reset),
        fontSize = integerResource(R.integer.bottom_sheet_title_text_size).sp,
        fontWeight = FontWeight.Bold,
        fontFamily = gskPrecisionFontFamily,
    )
}
