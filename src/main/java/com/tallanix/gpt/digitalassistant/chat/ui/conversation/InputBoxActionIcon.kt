/*
 * Chooses what the input box's action slot shows: a stop icon while an answer is awaited,
 * otherwise the caller's painter labelled with the send string.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

internal class InputBoxActionIcon(
    private val waitingForAnswer: Boolean,
    private val actionPainter: Painter
) {
    @Composable
    operator fun RowScope.invoke() {
        if (waitingForAnswer) Icon(
            painter = painterResource(R.drawable.outline_stop_circle_24),
            contentDescription = "Stop",
            modifier = Modifier.padding(8.dp)
        )
        else Icon(
            painter = actionPainter,
            contentDescription = stringResource(R.string.send),
            modifier = Modifier.padding(8.dp)
        )
    }
}
