/*
 * Shows the approvals filter as a modal bottom sheet, with every label, count and result list
 * observed from ApprovalsFilterViewModel LiveData. A header row centres the title and, once any
 * filter is applied, adds a reset button at its end. Below it, FilterList fills the space above a
 * full-width action button pinned to the bottom. Swiping or tapping outside the sheet and pressing
 * the button both call the same onDismiss, so the caller closes the sheet in either case.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalsFilterViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun ApprovalFilter(
    viewModel: ApprovalsFilterViewModel,
    onDismiss: () -> Unit
) {
    // Each observeAsState supplies a value to show before the LiveData first emits: blank titles,
    // an empty result list and a count of 0.
    val bottomSheetTitle by viewModel.navTitle.observeAsState("")
    val actionButtonTitle by viewModel.actionButtonTitle.observeAsState("")
    val filteredApprovals by viewModel.filteredApprovals.observeAsState(listOf())
    // Because the initial value is 0, the reset button stays hidden until the view model reports a
    // positive count.
    val filtersApplied by viewModel.filtersAppliedCount.observeAsState(0)
    // Passing true sets skipPartiallyExpanded, so the sheet opens fully expanded with no
    // half-height stop.
    val state = rememberModalBottomSheetState(true)
    // Padding the sheet by the safeDrawing insets keeps its content clear of system bars and
    // display cutouts.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier
            .windowInsetsPadding(
                WindowInsets.safeDrawing
            ),
        sheetState = state,
        containerColor = MaterialTheme.colorScheme.background ,
        tonalElevation = 0.dp,
        dragHandle = ApprovalFilterComposables.lambda1
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The title and the reset button share this fixed-height Box, so the button overlays
            // the title's row at its end without moving the centred text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(integerResource(id = R.integer.bottom_sheet_bottom_padding).dp)
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    textAlign = TextAlign.Center,
                    text = bottomSheetTitle,
                    fontSize = integerResource(id = R.integer.bottom_sheet_title_text_size).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = gskPrecisionFontFamily
                )
                // The reset button shows only while the observed count is above 0, for example 2.
                // It disappears only when the LiveData emits 0 again, not directly on click.
                if (filtersApplied > 0) {
                    TextButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        onClick = { viewModel.resetAllFilters() },
                        content = {
                            Text(
                                text = "Reset All",
                                fontSize = integerResource(id = R.integer.subtopic_section_font_weight).sp,
                                fontFamily = gskPrecisionFontFamily,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    )
                }
            }
            // This Box takes the rest of the sheet and stacks the button, aligned to the bottom,
            // with the list, aligned to the top.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(integerResource(id = R.integer.size_15).dp)
            ) {
                // The button is enabled only when the filtered list is non-null and non-empty, so
                // a filter set that matches nothing cannot be confirmed. Its click only runs
                // onDismiss.
                Button(
                    modifier = Modifier
                        .shadow(
                            elevation = 3.dp, shape = RoundedCornerShape(5.dp),
                            ambientColor = MaterialTheme.colorScheme.onBackground,
                            spotColor = MaterialTheme.colorScheme.onBackground
                        )
                        .background(MaterialTheme.colorScheme.primary)
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 48.dp)
                        .align(alignment = Alignment.BottomStart),
                    onClick = onDismiss,
                    enabled = !filteredApprovals.isNullOrEmpty()
                ) {
                    // The title is upper-cased at display time, so the view model can supply it in
                    // any case.
                    Text(
                        text = actionButtonTitle.uppercase(),
                        fontSize = integerResource(id = R.integer.subtopic_section_font_weight).sp,
                        fontFamily = gskPrecisionFontFamily
                    )
                }
                // FilterList's bottom padding of feedback_submit_height reserves room for the
                // button below, so the end of the list is not hidden behind it. The list shares
                // the view model with the rest of the sheet.
                FilterList(
                    Modifier
                        .fillMaxSize()
                        .padding(
                            start = integerResource(id = R.integer.padding).dp,
                            end = integerResource(id = R.integer.padding).dp,
                            bottom = integerResource(id = R.integer.feedback_submit_height).dp
                        )
                        .align(Alignment.TopStart),
                    viewModel
                )
            }

        }
    }
}
