/*
 * Draws one help topic as a tappable row, with the topic's name filling the free width and a
 * fixed-size chevron at the end.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.help.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.feedback.Topic

@Composable
fun HelpCenterRow(
    topic: Topic,
    onClick: (Topic) -> Unit = {},
) {
    // Padding comes before clickable, so the outer inset lies outside the touch target and taps
    // there do not reach onClick.
    Row(
        modifier =
            Modifier
                .padding(integerResource(R.integer.inset_end).dp)
                .clickable {
                    onClick(topic)
                },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the name all width left after the icon, so long names wrap rather than
        // push the chevron out.
        Text(
            text = topic.name,
            fontWeight = FontWeight.Normal,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onBackground,
            modifier =
                Modifier
                    .weight(1f)
                    .padding(
                        end = integerResource(R.integer.inset_end).dp,
                    ),
        )
        // The chevron's tint is outlineVariant, the same color HelpCenterLazyList uses for its
        // dividers.
        Icon(
            painterResource(id = R.drawable.chevron_right_24),
            "",
            modifier = Modifier.size(integerResource(R.integer.disclosure_icon_size).dp),
            tint = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}
