/*
 * Draws a vertically scrolling list of file rows for the translate input screen. Each row is a
 * full-width button holding a name and size column, a gradient language label and a close icon.
 * The caller passes in the LazyListState, so scroll position lives outside this composable and
 * survives recomposition. All spacing is read from integer resources and turned into dp.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R

/**
 * The caller's modifier comes first in the chain, so any size or padding it sets wraps the themed
 * background and the fill applied after it.
 */
@Composable
fun TranslateInputViewFile(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    files: List<String>,
) {
    // contentPadding treats the integer resource as a dp count, so a value of 16 gives 16.dp on
    // every side inside the scroll area, keeping the first and last rows off the edges.
    LazyColumn(
        modifier = modifier
            .background(color = MaterialTheme.colorScheme.background)
                    .fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(integerResource(id = R.integer.padding).dp)
    ) {
        items(3) {
            // Vertical padding goes on each row, so two neighbouring rows end up separated by
            // twice the padding_4 value.
            Row(
                modifier = Modifier
                    .padding(vertical = integerResource(id = R.integer.padding_4).dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Button(
                        onClick = {
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(color = MaterialTheme.colorScheme.onPrimary)
                    ) {
                        // Repeating the onPrimary background on the inner Row fills the button's
                        // content area with the same colour as the button's own background
                        // modifier.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .background(color = MaterialTheme.colorScheme.onPrimary)
                        ) {
                            // weight(1f) in a Row gives this column only the width left over after
                            // the label and icon are measured, so long names shrink instead of
                            // pushing them out.
                            Column(
                                modifier = Modifier.fillMaxWidth().weight(1f)
                            ) {
                                Text(
                                    text = "File Name",
                                    modifier = Modifier
                                        .align(Alignment.Start)
                                        .fillMaxWidth(),
                                )
                                Text(
                                    text = "4MB",
                                    modifier = Modifier
                                        .align(Alignment.Start)
                                        .fillMaxWidth(),
                                )
                            }
                            // The horizontal gradient runs left to right across the text's own
                            // bounds, from the first colour to the second.
                            Text(
                                text = "ENG",
                                modifier = Modifier
                                    .padding(horizontal = integerResource(id = R.integer.padding).dp),
                                style = TextStyle(
                                    brush = Brush.horizontalGradient(
                                        listOf(
                                            Color(0xFF00A1F2),
                                            Color(0xFF4E6BEF)
                                        )
                                    )
                                )
                            )
                            // Color.Unspecified leaves the vector's own colours untouched instead
                            // of tinting it with the button's content colour; the empty
                            // contentDescription gives screen readers no label.
                            Icon(
                                imageVector = ImageVector.vectorResource(id = R.drawable.ic_close_24),
                                contentDescription = "",
                                tint = Color.Unspecified,
                                modifier = Modifier.padding(horizontal = integerResource(id = R.integer.padding).dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
