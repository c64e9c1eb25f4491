/*
 * Shows a full-width, horizontally centered hint row with a refresh icon followed by the
 * pull-to-refresh text, both tinted with the theme's outlineVariant color. Icon size and padding
 * come from integer resources read as dp, and the same padding resource spaces both the icon and
 * the text.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun PullToRefreshInstruction() {
    // Alignment.Top lines up the tops of the icon and the text instead of centering them
    // vertically, and Arrangement.Center keeps the pair in the middle of the full width.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        // Size comes before padding, so the padding eats into the fixed icon size: with a size of
        // 24 and padding of 4, the drawn glyph is 16 dp.
        Icon(
            painter = painterResource(id = R.drawable.baseline_refresh_24),
            contentDescription = "Instruction",
            modifier = Modifier
                .size(integerResource(R.integer.setting_row_icon_size).dp)
                .padding(integerResource(R.integer.padding).dp),
            tint = MaterialTheme.colorScheme.outlineVariant
        )
        // Uses the same padding resource and color as the icon so the two read as one hint.
        Text(
            text = stringResource(id = R.string.pull_to_refresh),
            modifier = Modifier.padding(integerResource(R.integer.padding).dp),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontFamily = gskPrecisionFontFamily
        )
    }
}
