/*
 * Renders settings as one scrolling column built from a list of sections, each giving an optional
 * heading and then its rows. Headings and rows are separate lazy items, so only visible ones are
 * composed. Every row is wrapped by SettingRow around the row's own content lambda and is followed
 * by a divider. Inner spacing comes from integer resources, and the outer padding comes from the
 * caller.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.screens.settings.model.SectionData
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun SettingsLazyList(
    start: Dp = 0.dp,
    top: Dp = 0.dp,
    end: Dp = 0.dp,
    bottom: Dp = 0.dp,
    modifier: Modifier,
    sections: List<SectionData>) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(
                start = start,
                top = top,
                end = end,
                bottom = bottom
            )
    ){

        // The index only tells the first section from the rest, so the heading gap appears between
        // sections but never above the list.
        for((index, sectionData) in sections.withIndex()){
            // A section with a null name gets no heading item, but its rows still appear.
            sectionData.name?.let {  name->
                item {
                    Text(
                        name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = integerResource(R.integer.inset_end).dp,
                                top = if(index > 0) {
                                    integerResource(R.integer.setting_section_padding_top).dp
                                }else {
                                    0.dp
                                },
                                end = integerResource(R.integer.inset_end).dp
                            ),
                        fontSize = integerResource(R.integer.setting_section_font_weight).sp,
                        fontWeight = FontWeight.Light,
                        fontFamily = gskPrecisionFontFamily,
                        textAlign = TextAlign.Start
                    )
                }
            }


            // Each row is one item, looked up by index in rows when that item is composed.
            items(sectionData.rows.size){ rowIndex ->
                val row = sectionData.rows[rowIndex]

                SettingRow(row) {
                    row.content()
                }

                // The divider shares the row's item, so every row, including a section's last, is
                // followed by a line.
                HorizontalDivider(
                        modifier = Modifier.padding(
                            start = integerResource(R.integer.padding).dp,
                            end = integerResource(R.integer.padding).dp,
                        ),
                        color = MaterialTheme.colorScheme.outlineVariant
                    )
            }
        }

    }
}
