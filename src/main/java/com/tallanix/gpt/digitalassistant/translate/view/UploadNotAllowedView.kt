/*
 * Shows a full-width banner on the error container colour, with a not-allowed icon beside a
 * two-line warning that uploads stop at 100 documents and that swiping left removes documents.
 * UploadNotAllowedView lays out the box, icon and text, and gets the styled text from warning(),
 * which bolds the two key phrases. One padding resource sets both the gap above and below the
 * banner and the inset of its content.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun UploadNotAllowedView() {

    // The integer resource is taken directly as a dp count, so a resource value of 16 gives 16.dp.
    val padding = integerResource(R.integer.padding).dp

    // Padding comes before background in the chain, so the top and bottom gaps stay outside the
    // coloured area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = padding, bottom = padding)
            .background(color = MaterialTheme.colorScheme.errorContainer),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .padding(padding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painter = painterResource(R.drawable.not_allowed),
                contentDescription = stringResource(R.string.warning),
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.error
            )
            // With the 22dp icon and this 8dp spacer, the text starts 30dp past the inner padding;
            // for a padding of 16 that is 46dp from the banner edge.
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = warning(),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 14.sp,
                fontFamily = gskPrecisionFontFamily,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

private fun warning(): AnnotatedString {
    return buildAnnotatedString {
        append("Uploading documents is ")
        // withStyle bolds only the text appended inside its block, and the style ends when the
        // block returns.
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append("not allowed")
        }
        append(" once the limit of 100 uploaded documents is reached.")
        // The newline splits the message into two lines, so the swipe hint always starts on a line
        // of its own.
        append("\n")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append("Swipe left to remove")
        }
        append(" documents you no longer need.")
    }
}
