/*
 * Renders the full-screen failure view: an error drawable icon above a bold headline and a centred
 * subtitle, stacked top-down and centred horizontally. Both texts use the theme's primary colour
 * and gskPrecisionFontFamily.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * The layout and resource-driven sizing mirror EmptyState. A change to the status_icon_size or
 * padding integer resources moves both screens together.
 */
@Composable
fun ErrorState(modifier: Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is a drawable painter rather than a Material vector. The same size-then-padding
        // chain still insets the glyph inside the icon box.
        Icon(
            painter = painterResource(id = R.drawable.baseline_error_outline_24),
            contentDescription = "Error",
            modifier = Modifier
                .size(integerResource(id = R.integer.status_icon_size).dp)
                .padding(integerResource(id = R.integer.padding).dp),
            tint = Color(red = 0.827451f, green = 0.20784314f, blue = 0.26666668f)
        )
        // The explicit fontFamily and colour override the values carried by headlineMedium, and
        // the weight is forced bold.
        Text(
            text = stringResource(R.string.error),
            modifier = Modifier.padding(integerResource(id = R.integer.padding).dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            fontFamily = gskPrecisionFontFamily,
            style = MaterialTheme.typography.headlineMedium
        )
        // With no style given, this text falls back to the ambient text style, tinted primary. It
        // is centred when it wraps.
        Text(
            text = stringResource(R.string.error_sub_title),
            modifier = Modifier.padding(integerResource(id = R.integer.padding).dp),
            color = MaterialTheme.colorScheme.primary,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center
        )
    }
}
