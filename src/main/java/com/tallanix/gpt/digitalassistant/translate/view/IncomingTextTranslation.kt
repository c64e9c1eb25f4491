/*
 * Renders one translated-text result as a shaded, full-width card. Its header shows the item's
 * heading, then either a typing-dots animation or a copy icon depending on the item's loading
 * flag, and the translated text forms the body inside an expandable view. Everything shown is read
 * from the passed TranslateTextItem on each recomposition. Copying is handed back to the caller
 * through onCopyAction.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.translate.model.TranslateItem
import com.tallanix.gpt.digitalassistant.ui.DotsTyping
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.ExpandableView

/**
 * The four Dp parameters set only the outer margin. The defaults give 8 dp on top, start and end
 * and 0 dp at the bottom.
 */
@Composable
fun IncomingTextTranslation(
    data: TranslateItem.TranslateTextItem,
    top: Dp = 8.dp,
    bottom: Dp = 0.dp,
    start: Dp = 8.dp,
    end: Dp = 8.dp,
    onCopyAction: (String) -> Unit,
) {
    // Modifier order matters here. The first padding sits outside the background and acts as a
    // margin. The fixed 8 dp padding after it lies inside the colored area, keeping the content
    // off the card's edges.
    Row(
        modifier = Modifier
            .padding(start = start, top = top, end = end, bottom = bottom)
            .background(color = MaterialTheme.colorScheme.secondaryContainer)
            .padding(8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The expanded value is taken straight from data.isExpanded each time this recomposes, so
        // it follows whatever item the caller passes in.
        ExpandableView(modifier = Modifier.fillMaxWidth(),
            expanded = data.isExpanded,
            1,
            header = {
                Text(
                    modifier = Modifier
                        .weight(1F)
                        .padding(end = integerResource(id = R.integer.padding).dp),
                    text = data.heading,
                    fontSize = 16.sp,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = gskPrecisionFontFamily
                )
                if (data.isLoading) {
                    // While data.isLoading is true, no copy icon is composed, so onCopyAction
                    // cannot fire until loading has ended.
                    Row(modifier = Modifier
                        .wrapContentWidth()
                        .padding(integerResource(id = R.integer.padding).dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        DotsTyping()
                    }
                } else {
                    // Size comes before padding, so the end padding shrinks the drawn icon inside
                    // its fixed box rather than widening it. Because clickable is applied last, it
                    // covers only the inner area.
                    Icon(
                        painter = painterResource(R.drawable.ic_copy_outline),
                        contentDescription = "",
                        modifier = Modifier
                            .size(integerResource(id = R.integer.setting_row_icon_size).dp)
                            .padding(end = integerResource(id = R.integer.padding).dp)
                            .clickable {
                                // Hands over data.text from the item captured in this composition.
                                onCopyAction.invoke(data.text)
                            }
                    )
                }
            },
            itemContent = {
                Text(
                    text = data.text,
                    fontSize = 16.sp,
                    fontFamily = gskPrecisionFontFamily
                )
            })
    }
}
