/*
 * Shows the chosen translation languages as a tappable full-width bar with a trailing arrow icon,
 * and calls onClick when it is tapped. The label joins the languages' English names with commas,
 * or shows a placeholder string when the list is empty. AutoResizeText shrinks the label to fit
 * two lines. The smallest size it reports is kept in remembered state and reused as the next upper
 * bound, so the font size can only go down while this composition lives.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.AutoResizeText
import com.tallanix.gpt.digitalassistant.views.FontSizeRange

@Composable
fun LanguageSelectedView(
    values: PaddingValues = PaddingValues(0.dp),
    selectedLanguages: List<Language>,
    onClick: () -> Unit
) {
    // Starts at 16sp and is remembered across recompositions. Only the onFontSizeChange callback
    // below changes it, and only to a smaller value.
    var maxTabFont by remember { mutableStateOf(16.sp) }
    val text = if (selectedLanguages.isEmpty()) {
        stringResource(R.string.select_language_place_holder)
    } else {
        // For example, two languages named French and German give the label "French, German".
        selectedLanguages.joinToString(", ") { it.languageEnglishName }
    }
    // The padding comes before the clip, so it stays outside the clipped area. The rounded
    // corners, sized from the size_10 resource, then cut the button's background.
    Box(
        modifier = Modifier
            .padding(values)
            .clip(RoundedCornerShape(integerResource(R.integer.size_10))),
        contentAlignment = Alignment.TopStart
    ) {
        // The button uses RectangleShape and its own background, so the only rounding comes from
        // the Box clip.
        TextButton(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.secondaryContainer),
            shape = RectangleShape
        ) {
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text whatever width the icon leaves. A long list then
                // shrinks the font down to the font_size_12 minimum, and then ellipsizes, rather
                // than pushing the arrow out of the row.
                AutoResizeText(
                    text = text,

                    fontSizeRange = FontSizeRange(
                        min = integerResource(R.integer.font_size_12).sp,
                        max = maxTabFont
                    ),
                    modifier = Modifier.weight(1f),
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    // Keep the smallest font size reached as the upper bound
                    onFontSizeChange = { unit ->
                        if (unit < maxTabFont)
                            maxTabFont = unit
                    }
                )
                // The empty contentDescription gives the arrow no spoken label, so the button's
                // text carries its meaning.
                Icon(
                    painter = painterResource(id = R.drawable.baseline_keyboard_arrow_right_24),
                    contentDescription = "",
                    modifier = Modifier.padding(
                        start = integerResource(R.integer.padding).dp
                    )
                )
            }

        }
    }
}
