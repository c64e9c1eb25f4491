/*
 * Shows a modal bottom sheet that asks the user to rate a live agent from one to five stars. The
 * sheet holds a title, a divider and five tappable rows, ordered from five stars down to one.
 * Tapping a row records it as the selected rating, passes that number to onRatingSelected and then
 * calls onDismiss. Closing the sheet without choosing calls only onDismiss, so the caller gets a
 * rating only from a row tap. All sizes come from integer resources converted to dp.
 */
package com.tallanix.gpt.digitalassistant.views.swipebox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RateLiveAgentBottomSheet(
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onRatingSelected: (Int) -> Unit
) {
    // Starts at 0, which matches no row because rows run from 1 to 5, so nothing is highlighted
    // when the sheet first appears; the value lives only as long as this composable stays in
    // composition.
    var selectedRating by remember { mutableStateOf(0) }

    // Swiping the sheet away or tapping outside it goes through the same onDismiss that a row tap
    // calls after reporting its rating.
    ModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = onDismiss,
        containerColor = MaterialTheme.colorScheme.background,
        shape = RoundedCornerShape(
            topStart = integerResource(R.integer.size_16).dp,
            topEnd = integerResource(R.integer.size_16).dp
        ),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = integerResource(R.integer.size_16).dp,
                    horizontal = integerResource(R.integer.size_24).dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.title_rate_live_agent),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )

            TabRowDefaults.Divider(
                modifier = Modifier
                    .padding(
                        top = integerResource(R.integer.size_12).dp,
                        bottom = integerResource(R.integer.size_16).dp
                    )
                    .fillMaxWidth(),
                thickness = integerResource(R.integer.size_1).dp,
                color = MaterialTheme.colorScheme.outlineVariant
            )

            // Counting down puts the five-star row at the top and the one-star row last.
            for (i in 5 downTo 1) {
                // Only the row whose number equals selectedRating gets the primary border and the
                // surfaceVariant fill; every other row uses the outline and surface colours.
                val isSelected = i == selectedRating

                val borderColor =
                    if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
                val backgroundColor =
                    if (isSelected) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface

                // Modifier order matters here: border and background come before clickable, so the
                // ripple and tap area cover the whole rounded box. The outer vertical padding
                // stays outside the box, and the final padding adds space inside it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = integerResource(R.integer.size_4).dp)
                        .border(
                            width = integerResource(R.integer.size_1).dp,
                            color = borderColor,
                            shape = RoundedCornerShape(integerResource(R.integer.size_16).dp)
                        )
                        .background(
                            color = backgroundColor,
                            shape = RoundedCornerShape(integerResource(R.integer.size_16).dp)
                        )
                        .clickable {
                            // onRatingSelected runs before onDismiss, so the caller already has
                            // the chosen number when it handles the dismissal.
                            selectedRating = i
                            onRatingSelected(i)
                            onDismiss()
                        }
                        .padding(vertical = integerResource(R.integer.size_8).dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Row i draws exactly i stars; for example, i = 3 runs j through 0, 1 and 2,
                    // giving three icons.
                    for (j in 0 until i) {
                        // The star tint is a fixed colour, so it does not follow the theme's
                        // colour scheme.
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier
                                .size(integerResource(R.integer.size_28).dp)
                                .padding(horizontal = integerResource(R.integer.size_2).dp),
                            tint = Color(0xFFFFC107)
                        )
                    }
                }
            }
        }

    }
}
