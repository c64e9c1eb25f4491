package com.tallanix.gpt.digitalassistant.tasks

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

// Filter title shown as the content of a BadgedBox.
internal val lambda1: @Composable BoxScope.() -> Unit = {
    val title = stringResource(R.string.title_filter)
    val endPadding = integerResource(R.integer.padding)
    val titleTextSize = integerResource(R.integer.bottom_sheet_title_text_size)
    Text(
        text = title,
        modifier = Modifier.padding(end = endPadding.dp),
        fontWeight = FontWeight.Bold,
        fontSize = titleTextSize.sp,
        fontFamily = gskPrecisionFontFamily
    )
}
