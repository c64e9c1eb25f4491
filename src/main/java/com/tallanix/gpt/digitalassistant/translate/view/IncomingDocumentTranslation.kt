/*
 * Renders a card for one translated document: a header row with the document's overall status icon
 * and its name. Only when that overall status is ERROR, one row follows for each entry in
 * data.details, showing that language's own status icon and label. The private painter and tint
 * helpers turn a TranslateStatus into a drawable and a color, and both the header
 * (TranslateStatusView) and the detail rows use them. Paddings and icon sizes are read from
 * integer resources and converted to dp.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.translate.model.TranslateItem
import com.tallanix.gpt.digitalassistant.translate.model.TranslateStatus

@Composable
fun IncomingDocumentTranslation(
    data: TranslateItem.TranslateDocumentItem,
    paddingTop: Dp = 0.dp,
    paddingBottom: Dp = 8.dp,
    paddingStart: Dp = 8.dp,
    paddingEnd: Dp = 8.dp,
) {

    // Modifier order matters here: the first padding comes before background, so it acts as an
    // uncolored margin. The second padding insets the content inside the secondaryContainer area.
    // Swapping them would paint the margin as well.
    Column(
        modifier = Modifier
            .padding(
                start = paddingStart,
                top = paddingTop,
                end = paddingEnd,
                bottom = paddingBottom
            )
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(integerResource(R.integer.padding).dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TranslateStatusView(data.getStatus(), data.docName)

        // Documents with any other status show only the header row. An ERROR document with an
        // empty details list also shows just the header.
        if (data.getStatus() == TranslateStatus.ERROR) {
            // Each row uses its own details.status rather than the document's status, so a failed
            // document can still list completed languages with a check icon.
            data.details.forEach { details ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = integerResource(R.integer.padding).dp,
                            top = 0.dp,
                            end = integerResource(R.integer.padding).dp,
                            bottom = integerResource(R.integer.padding_4).dp,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The 4.dp padding is applied after size, so the glyph is drawn smaller inside
                    // the same box. Detail icons therefore look smaller than the header icon,
                    // which has no padding.
                    Icon(
                        painter = painter(details.status),
                        contentDescription = "Status icon",
                        modifier = Modifier
                            .size(integerResource(R.integer.disclosure_icon_size).dp)
                            .padding(4.dp),
                        tint = tint(details.status)
                    )
                    Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
                    // For example, an ERROR entry with languageEnglishName "French" reads "Failed
                    // translating to French", while a COMPLETE one reads just "French".
                    Text(
                        text = if (details.status == TranslateStatus.ERROR) "Failed translating to ${details.languageEnglishName}" else details.languageEnglishName,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

@Composable
private fun painter(status: TranslateStatus): Painter {
    // This when has no else branch, so it must cover every TranslateStatus value to compile. The
    // same holds for tint, so each status always has both an icon and a color.
    return when(status) {
        TranslateStatus.QUEUED -> {
            painterResource(R.drawable.baseline_more_horiz_24)
        }
        TranslateStatus.IN_PROCESS -> {
            painterResource(R.drawable.baseline_sync_24)
        }
        TranslateStatus.COMPLETE -> {
            painterResource(R.drawable.baseline_check_24)
        }
        TranslateStatus.ERROR -> {
            painterResource(R.drawable.baseline_error_outline_24)
        }
    }
}

@Composable
private fun tint(status: TranslateStatus): Color {
    return when(status) {
        TranslateStatus.QUEUED -> {
            MaterialTheme.colorScheme.outlineVariant
        }
        TranslateStatus.IN_PROCESS -> {
            MaterialTheme.colorScheme.onBackground
        }
        TranslateStatus.COMPLETE -> {
           // COMPLETE is the only status given a fixed literal color. Unlike the other branches,
           // it does not follow the theme's color scheme.
           Color(0xFF008A00)
        }
        TranslateStatus.ERROR -> {
            MaterialTheme.colorScheme.error
        }
    }
}

// The document's overall status icon beside its name.
@Composable
fun TranslateStatusView(status: TranslateStatus, docName: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = integerResource(R.integer.padding_4).dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The contentDescription is the status constant's name, so accessibility services
        // announce, for example, "ERROR".
        Icon(
            painter = painter(status),
            contentDescription = status.name,
            modifier = Modifier.size(integerResource(R.integer.disclosure_icon_size).dp),
            tint = tint(status)
        )
        Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
        Text(
            text = docName,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
