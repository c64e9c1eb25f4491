package com.tallanix.gpt.digitalassistant.views

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** The font sizes an [AutoResizeText] may use, from max down to min in steps of step. */
data class FontSizeRange(
    val min: TextUnit,
    val max: TextUnit,
    val step: TextUnit = 1.sp,
)

/**
 * A Text that starts at the range's largest size and shrinks one step per layout while the text
 * overflows, stopping at the smallest size (where the overflow setting applies). It is drawn only
 * once its size is settled; onFontSizeChange then gets that size.
 */
@Composable
fun AutoResizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    onFontSizeChange: (TextUnit) -> Unit = {},
) {
    var fontSizeValue by remember(text, fontSizeRange) { mutableFloatStateOf(fontSizeRange.max.value) }
    var readyToDraw by remember(text, fontSizeRange) { mutableStateOf(false) }

    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        fontSize = fontSizeValue.sp,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style,
        onTextLayout = { result ->
            if (!readyToDraw) {
                val nextFontSizeValue = fontSizeValue - fontSizeRange.step.value
                if (result.hasVisualOverflow && nextFontSizeValue > fontSizeRange.min.value) {
                    fontSizeValue = nextFontSizeValue
                } else {
                    if (result.hasVisualOverflow) fontSizeValue = fontSizeRange.min.value
                    readyToDraw = true
                    onFontSizeChange(fontSizeValue.sp)
                }
            }
        }
    )
}
