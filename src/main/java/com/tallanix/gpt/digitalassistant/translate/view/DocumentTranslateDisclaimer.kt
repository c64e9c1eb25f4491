/*
 * Draws a tinted notice card warning that document translation takes a while, optionally headed by
 * how long ago a given date was. Callers set the outer margin per side, and the card adds a fixed
 * 8 dp inset inside its background. From top to bottom the card holds an optional elapsed-time
 * line, a divider, and a row with an info icon beside text built by a private helper.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.utils.elapsed
import java.util.Date

/**
 * With the defaults there is no vertical margin and 8 dp on each side, and a null date leaves out
 * the elapsed line.
 */
@Composable
fun DocumentTranslateDisclaimer(
    top: Dp = 0.dp,
    bottom: Dp = 0.dp,
    start: Dp = 8.dp,
    end: Dp = 8.dp,
    date: Date? = null
) {
    // The first padding lies outside the background and acts as a margin, and the second lies
    // inside it, so swapping them changes how far the coloured area reaches.
    Column(
        Modifier
            .padding(start = start, top = top, end = end, bottom = bottom)
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The line is skipped when date is null or when elapsed() yields null; otherwise it reads
        // "Elapsed " followed by that result.
        date?.elapsed()?.let {
            Text(
                text = "Elapsed " + it,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.outlineVariant,
                fontSize = 11.sp,
                textAlign = TextAlign.Right
            )
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Row(
            modifier = Modifier
                .padding(top = integerResource(id = R.integer.padding).dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painter = painterResource(id = R.drawable.baseline_info_outline_24),
                contentDescription = "Info icon",
                modifier = Modifier.size(integerResource(id = R.integer.size_25).dp)
            )
            // The padding resource sets both the width and the height of this gap between the icon
            // and the text.
            Spacer(Modifier
                .size(integerResource(id = R.integer.padding)
                    .dp))
            Text(
                text = disclaimer(),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 13.sp
            )

        }
    }
}

 /**
  * Plain and bold segments are appended in order, and the spaces around "5" and "History" sit
  * inside the bold spans, so they are what separate those words from their neighbours.
  */
 private fun disclaimer(): AnnotatedString {
    return buildAnnotatedString {
        append("Translating documents will take more than")
        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
            append(" 5 ")
        }
        append(" minutes.\nYou can stay on this page or revisit it from your")
        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
            append(" History ")
        }
        append("once it\u2019s completed.")
    }
}
