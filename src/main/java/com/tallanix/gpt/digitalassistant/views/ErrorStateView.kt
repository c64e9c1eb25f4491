/*
 * Renders a full-screen error state from a CustomError: the error's icon tinted with its color, a
 * fixed bold heading, then the error's message centred beneath. Only icon, color and message are
 * read from the error. The caller's modifier is extended with full size and the theme background.
 */
package com.tallanix.gpt.digitalassistant.views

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
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.network.error.CustomError
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun ErrorStateView(modifier: Modifier, e: CustomError) {
    // The caller's modifier comes first, so its settings apply before fillMaxSize and background.
    Column(modifier = modifier
        .fillMaxSize()
        .background(color = MaterialTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top){
        // e.icon is passed to painterResource, so it must be a drawable resource id. Padding is
        // applied inside the fixed size, so the glyph shrinks by twice the padding: with a size of
        // 48 and padding of 8, it would draw at 32dp.
        Icon(painter = painterResource(id = e.icon),
            contentDescription = "Error",
            modifier = Modifier
                .size(integerResource(R.integer.status_icon_size).dp)
                .padding(integerResource(R.integer.padding).dp),
            tint = e.color)
        // The heading is the same string for every error; only the icon, tint and message vary.
        Text(text = stringResource(id = R.string.error),
            modifier = Modifier.padding(integerResource(R.integer.padding).dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.headlineMedium,
            fontFamily = gskPrecisionFontFamily,
            fontWeight = FontWeight.Bold
        )
        // No typography style is given here, so the message uses the default text style.
        // TextAlign.Center keeps wrapped multi-line messages centred under the heading.
        Text(text = e.message,
            modifier = Modifier.padding(integerResource(R.integer.padding).dp),
            color = MaterialTheme.colorScheme.primary,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center
        )
    }
}
