/*
 * Draws the prompt library's tab bar as a row of equal-width cells, one per PromptTab entry. Each
 * cell shows the tab's label and, when that tab's count is above zero, a number badge. The caller
 * owns the selection: PromptLibraryTabs only compares each tab with selectedTab and reports taps
 * through onTabSelected, so the highlight moves only when the caller passes a new selectedTab back
 * in. The preview closes that loop with remembered state.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.prompt

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun PromptLibraryTabs(
    selectedTab: PromptTab, counts: Map<PromptTab, Int>, onTabSelected: (PromptTab) -> Unit
) {
    // The row clips its children to a rounded shape, so a selected cell's filled background is cut
    // at the bar's outer corners.
    Row(
        modifier = Modifier
            .height(integerResource(R.integer.size_40).dp)
            .border(
                0.dp,
                Color.Gray,
                shape = RoundedCornerShape(integerResource(R.integer.size_6).dp)
            )
            .clip(RoundedCornerShape(integerResource(R.integer.size_8).dp)),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Cells follow the declaration order of PromptTab.entries, so adding an enum entry adds a
        // cell here with no other change.
        PromptTab.entries.forEach { tab ->
            val isSelected = tab == selectedTab
            // The selected and unselected states swap the same two theme colours between
            // background and text, so each label stays on a contrasting fill.
            val backgroundColor = if (isSelected) {
                MaterialTheme.colorScheme.secondary
            } else {
                MaterialTheme.colorScheme.background
            }
            val textColor = if (isSelected) {
                MaterialTheme.colorScheme.background
            } else {
                MaterialTheme.colorScheme.secondary
            }
            // A tab missing from counts falls back to 0, which hides its badge. In the preview
            // only All and Saved get badges, with 3 and 2.
            val count = counts[tab] ?: 0
            // weight(1f) gives every cell an equal share of the row width. The whole cell is
            // clickable, not just the label.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .clip(RoundedCornerShape(integerResource(R.integer.size_6).dp))
                    .background(
                        backgroundColor
                    )
                    .clickable { onTabSelected(tab) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(
                            horizontal = 0.dp,
                            vertical = integerResource(R.integer.size_2).dp
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    BadgedBox(
                        badge = {
                            if (count > 0) {
                                // The badge is composed only when count > 0, so zero and negative
                                // counts show nothing. Its colours are fixed rather than taken
                                // from the theme.
                                Badge(
                                    containerColor = Color(0xFF244EA2),
                                    contentColor = Color.White
                                ) {
                                    Text(
                                        text = count.toString(),
                                        fontFamily = gskPrecisionFontFamily
                                    )
                                }
                            }
                        },
                        modifier = Modifier.padding(end = integerResource(R.integer.padding).dp)
                    ) {
                        // tab.label is used as a string resource id. maxLines = 1 keeps a long
                        // label from wrapping, since the row's height is fixed.
                        Text(
                            text = stringResource(tab.label),
                            modifier = Modifier
                                .padding(integerResource(R.integer.size_6).dp),
                            color = textColor,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = gskPrecisionFontFamily,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    }
                }

                Spacer(modifier = Modifier.width(integerResource(R.integer.size_4).dp))
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewPromptLibraryTabs() {
    // The preview keeps the selection in remembered state and updates it from onTabSelected, so
    // clicking a cell in interactive preview moves the highlight the same way a real caller would.
    var selectedTab: PromptTab by remember { mutableStateOf(PromptTab.All) }
    // Simulate counts for preview
    val counts = mapOf(
        PromptTab.All to 3,
        PromptTab.Saved to 2
    )
    PromptLibraryTabs(
        selectedTab = selectedTab,
        counts = counts,
        onTabSelected = { selectedTab = it },
    )

}
