/*
 * Renders one outgoing user question as a tinted, full-width card built on ExpandableView. The
 * header lambda switches on the expanded flag that ExpandableView passes in. When collapsed, it
 * shows the heading with a two-line preview of data.text. When expanded, it shows only the
 * heading, and the single item slot shows data.text in full, so the text never appears twice.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.translate.model.UserQuestion
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.ExpandableView

/**
 * startMargin and endMargin only set the outer horizontal spacing and default to 8.dp; the
 * vertical spacing is fixed at 8.dp.
 */
@Composable
fun OutgoingTranslationRequest(
    data: UserQuestion,
    startMargin: Dp = 8.dp,
    endMargin: Dp = 8.dp,
) {
    // Modifier order matters here. The first padding comes before the background, so it acts as a
    // margin outside the tint. The trailing padding(8.dp) comes after the background, so it insets
    // the content inside the tinted area. Alpha 0.95 leaves the container colour slightly
    // translucent.
    Row(
        modifier = Modifier
            .padding(start = startMargin, top = 8.dp, end = endMargin, bottom = 8.dp)
            .background(
                MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.95f),
            )
            .fillMaxWidth()
            .padding(8.dp),
    ) {
        // itemCount is 1 because the body holds a single item, the full question text.
        ExpandableView(
            modifier = Modifier.fillMaxWidth(),
            itemCount = 1,
            verticalAlignment = Alignment.Top,
            inset = 0.dp,
            header = { expanded ->
                if (expanded) {
                    // weight(1f) gives the heading the header row's leftover width. The end
                    // padding is an integer resource read as a dp value.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = integerResource(id = R.integer.padding).dp),
                        text = data.heading,
                        fontFamily = gskPrecisionFontFamily,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                    )
                } else {
                    // Collapsed: heading plus a two-line preview of the text
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = integerResource(id = R.integer.padding).dp),
                    ) {
                        Text(
                            text = data.heading,
                            fontFamily = gskPrecisionFontFamily,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                        )
                        // This uses the same style as the expanded body but is capped at two lines
                        // with an ellipsis, so long questions keep the collapsed card short.
                        Text(
                            text = data.text,
                            fontFamily = gskPrecisionFontFamily,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                        )
                    }
                }
            },
            itemContent = { textMaxLines ->
            Text(
                text = data.text,
                fontFamily = gskPrecisionFontFamily,
                fontSize = 16.sp,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
        })
    }
}
