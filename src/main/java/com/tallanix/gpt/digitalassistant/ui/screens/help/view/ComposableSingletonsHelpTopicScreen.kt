package com.tallanix.gpt.digitalassistant.ui.screens.help.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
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
import java.util.Locale

// Label shown inside the submit TextButton of the help topic screen.
internal val submitButtonContent: @Composable RowScope.() -> Unit =
    {
        Text(
            text = stringResource(R.string.submit).uppercase(Locale.ROOT),
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
