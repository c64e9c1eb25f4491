/*
 * Renders a scrollable column of help topics, one HelpCenterRow per topic followed by an inset
 * divider, and passes a tapped row's topic to the caller's onClick.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.help.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.feedback.Topic

@Composable
fun HelpCenterLazyList(
    modifier: Modifier = Modifier,
    topics: List<Topic>,
    onClick: (Topic) -> Unit = {},
) {
    LazyColumn(
        modifier = modifier,
    ) {
        // Items are given a count with no key, so each slot is identified by its position and the
        // topic is read by index.
        items(topics.size) { index ->
            val topic = topics[index]
            HelpCenterRow(topic, { onClick(it) })
            // A divider follows every row, the last one included, inset on both sides by the
            // padding resource.
            HorizontalDivider(
                modifier =
                    Modifier.padding(
                        start = integerResource(R.integer.padding).dp,
                        end = integerResource(R.integer.padding).dp,
                    ),
                color = MaterialTheme.colorScheme.outlineVariant,
            )
        }
    }
}
