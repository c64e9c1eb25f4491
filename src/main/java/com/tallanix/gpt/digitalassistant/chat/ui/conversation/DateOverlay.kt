/*
 * Shows a compact date label for a conversation: it turns the given Date into text and draws that
 * text in a rounded, outlined chip. The caller places the chip through the modifier it passes in.
 * The text comes from string resources when the isToday or isYesterday checks match, and from
 * monthAndDay otherwise.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.utils.isToday
import com.tallanix.gpt.digitalassistant.utils.isYesterday
import com.tallanix.gpt.digitalassistant.utils.monthAndDay
import java.util.Date

@Composable
fun DateOverlay(modifier: Modifier, timestamp: Date) {
    // The branches are tried in order, so a date for which isToday returns true never reaches the
    // isYesterday check.
    val dateText = when {
        timestamp.isToday() -> stringResource(R.string.today)
        timestamp.isYesterday() -> stringResource(R.string.yesterday)
        else -> timestamp.monthAndDay()
    }

    // The fill and the border use the same 8dp corner shape, so their outlines line up. Padding is
    // applied last, which puts the 8dp by 2dp inset inside the border.
    Row(
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.secondaryContainer,
                shape = RoundedCornerShape(8.dp)
            )
            .border(
                BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Date
        Text(
            text = dateText,
            modifier = Modifier.wrapContentWidth(),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 12.sp
        )
    }
}
