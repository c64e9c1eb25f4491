package com.tallanix.gpt.digitalassistant.tasks.view.filter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Slot renderer for the system section header in the task filter list.
 */
internal val TaskFilterListSystemHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.approval_filter_system),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = integerResource(R.integer.setting_section_padding_top).dp),
        fontSize = integerResource(R.integer.setting_section_font_weight).sp,
        fontWeight = FontWeight.Light,
        fontFamily = gskPrecisionFontFamily,
        textAlign = TextAlign.Start,
    )
}
