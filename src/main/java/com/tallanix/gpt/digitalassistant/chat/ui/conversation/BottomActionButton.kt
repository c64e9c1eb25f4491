/*
 * Draws a pill-shaped toggle chip with an icon and a one-line label, both given as resource ids.
 * The checked state is not kept here: a tap only reports the flipped value through
 * onCheckedChange, so the caller must store it and pass it back before the chip's look changes. A
 * checked chip fills with the primary color and uses onPrimary for its content, while an unchecked
 * one uses the background and onBackground pair.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun BottomActionButton(checked: Boolean, onCheckedChange: (Boolean) -> Unit = {},iconRes:Int, textRes:Int)
{
    val backgroundColor = if (checked){
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.background
    }

    val contentColor = if (checked){
        MaterialTheme.colorScheme.onPrimary
    } else{
        MaterialTheme.colorScheme.onBackground
    }

    // Remembered so the same interaction source, and with it the ripple state, lasts across
    // recompositions.
    val interactionSource = remember {
        MutableInteractionSource()
    }


    // Clipping comes first so that both the ripple and the unshaped background stay inside the
    // 20dp rounded corners. Padding comes last so the spacing sits inside the colored area.
    Row (modifier = Modifier
        .clip(RoundedCornerShape(20.dp))
        .clickable(
            interactionSource = interactionSource,
            indication = ripple(
                bounded = true,
                color = MaterialTheme.colorScheme.primary
            )
        ) {
            // For example, tapping while checked is true calls onCheckedChange(false).
            onCheckedChange(!checked)
        }
        .border(border = BorderStroke(width = 1.dp, color = MaterialTheme.colorScheme.secondary), shape = RoundedCornerShape(size = 20.dp))
        .background(color = backgroundColor)
        .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically

    ){

        // The icon is tinted with the same content color as the text, so both switch together with
        // the checked state.
        Icon(painter = painterResource(id = iconRes), contentDescription = "", modifier = Modifier.size(14.dp), tint = contentColor)
        // Long labels are cut to one line with an ellipsis, so the chip keeps its height.
        Text(text = stringResource(id = textRes), color = contentColor, fontSize = 12.sp, fontFamily = gskPrecisionFontFamily, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

}
