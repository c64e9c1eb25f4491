/*
 * Renders a two-segment choice between processing modes and reports each pick as a strategy
 * string. The highlighted segment comes from settings.processingStrategy through
 * selectedModeIndex. So the row only shows what the caller's settings hold, and it changes only
 * after the caller updates them. A click just calls the callback with "QA" or "Writing".
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun ProcessingModeSelector(
    settings: ChatSettings?,
    onProcessingModeSelected: (String) -> Unit
) {
    // Position matters: the click mapping and selectedModeIndex both go by index. So index 0 must
    // stay the knowledge option and index 1 the writing option.
    val options = listOf(stringResource(R.string.gsk_knowledge),
    stringResource(R.string.writing) )
    SingleChoiceSegmentedButtonRow(modifier = Modifier
        .padding(start = 16.dp, end = 16.dp)
        .fillMaxWidth()) {
        options.forEachIndexed { index, label ->
            SegmentedButton(
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = MaterialTheme.colorScheme.secondary,
                    activeContentColor = MaterialTheme.colorScheme.onPrimary,
                    inactiveContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                ),
                selected = index == selectedModeIndex(settings),
                onClick = remember(onProcessingModeSelected,index,) {
                    {
                        // Index 0 gives "QA". Any other index makes takeIf return null, so the
                        // elvis falls through to "Writing"; for example, index 1 sends "Writing".
                        onProcessingModeSelected(("QA"
                            .takeIf { index == 0 })
                            ?: "Writing")
                    }
                },

                label = {
                    Text(
                        label,
                        color = MaterialTheme.colorScheme.let { colors ->
                                if (selectedModeIndex(settings) == index) {
                                    colors.onPrimary
                                } else {
                                    colors.outlineVariant
                                }
                            },
                        fontFamily = gskPrecisionFontFamily,
                        maxLines = 1)
                }
            )
        }
    }
}

/**
 * Null settings, a null strategy or any unknown string all map to -1. That matches no index, so no
 * segment appears selected.
 */
private fun selectedModeIndex(chatSettings: ChatSettings?) = when(chatSettings?.processingStrategy) {
    "QA" -> 0
    "Writing" -> 1
    else -> -1
}
