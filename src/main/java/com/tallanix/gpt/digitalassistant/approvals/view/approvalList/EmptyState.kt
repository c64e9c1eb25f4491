/*
 * Renders a full-screen, top-aligned column over the theme background. The column holds a tinted
 * thumbs-up icon, a bold headline and a centred body text. Every size and padding value is an
 * integer resource read as dp.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * The caller's modifier comes first in the chain, so fillMaxSize and the background are applied
 * inside any padding or constraints the caller passes.
 */
@Composable
fun EmptyState(modifier: Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding is chained after size, so it insets the glyph within the fixed icon box instead
        // of enlarging it. For example, size 48 with padding 8 draws the glyph in 32 dp.
        Icon(
            imageVector = Icons.Outlined.ThumbUp,
            contentDescription = "Thumbs up",
            modifier = Modifier
                .size(integerResource(id = R.integer.status_icon_size).dp)
                .padding(integerResource(id = R.integer.padding).dp),
            tint = Color(0xFF008A00)
        )
        // The headline takes headlineMedium and forces bold weight. It keeps that style's own font
        // family.
        Text(
            text = stringResource(R.string.all_done),
            modifier = Modifier.padding(integerResource(id = R.integer.padding).dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )
        // Centre alignment only shows when this string wraps onto several lines, because the
        // Column already centres the block.
        Text(
            text = stringResource(R.string.no_pending_approvals),
            modifier = Modifier.padding(integerResource(id = R.integer.padding).dp),
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center
        )
    }
}
