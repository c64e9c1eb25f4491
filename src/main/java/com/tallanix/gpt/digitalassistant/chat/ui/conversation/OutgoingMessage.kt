/*
 * Draws one sent question as a right-aligned bubble, using the theme's primary container colours
 * and gskPrecisionFontFamily at 16.sp.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * The user's question, right-aligned in its own bubble above the answer.
 */
@Composable
fun OutgoingMessage(viewModel: ConversationViewModel, message: ChatMessage) {
    // The 48.dp start padding keeps a long question from spanning the full width, so it wraps in
    // the remaining space. Short questions hug the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 48.dp, top = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.End
    ) {
        // background comes before padding, so the 8.dp of padding lies inside the rounded bubble.
        Text(
            text = message.question,
            modifier = Modifier
                .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(8.dp))
                .padding(8.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp,
            fontFamily = gskPrecisionFontFamily
        )
    }
}
