/*
 * Draws a centered placeholder for an empty chat history: an icon, a bold title and a subtitle,
 * stacked top to bottom in full-width rows. Every argument is optional, and a null one falls back
 * to a bundled drawable, a fixed title or a string resource, so callers can override each piece on
 * its own.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Holds no state of its own; the output depends only on the three arguments, the current theme
 * colors and the app resources.
 */
@Composable
fun EmptyState(
    title: String? = null,
    subtitle: String? = null,
    painter: Painter? = null,
) {
    // The 32dp vertical padding frames the block; the Center arrangement only matters when the
    // parent gives the column more height than its content needs.
    Column(
        modifier = Modifier
            .padding(vertical = 32.dp, horizontal = 0.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // A supplied painter wins, and painterResource is only called when painter is null.
            // The content description stays the same resource either way.
            Icon(
                painter = painter ?: painterResource(id = R.drawable.ic_empty_history),
                contentDescription = stringResource(id = R.string.chat_icon),
                modifier = Modifier.size(41.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The fallback title is a literal rather than a string resource, unlike the subtitle
            // fallback below.
            Text(
                text = title ?: "No chats!",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily
            )
        }
        // The 64dp side padding narrows the subtitle so longer text wraps, and the 48dp bottom
        // padding leaves space below the block.
        Row(
            modifier = Modifier
                .padding(start = 64.dp, top = 16.dp, end = 64.dp, bottom = 48.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // TextAlign.Center centers each wrapped line, which the row's Center arrangement alone
            // would not do.
            Text(
                text = subtitle ?: stringResource(id = R.string.chat_history_empty_label),
                color = MaterialTheme.colorScheme.secondary,
                fontFamily = gskPrecisionFontFamily,
                textAlign = TextAlign.Center
            )
        }
    }
}
