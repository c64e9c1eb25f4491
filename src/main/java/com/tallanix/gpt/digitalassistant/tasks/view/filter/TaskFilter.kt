/*
 * Shows a full-height modal bottom sheet for choosing task filters, driven entirely by LiveData
 * from TasksFilterViewModel. The header overlays a centered title with a reset action that appears
 * once any filter is applied and calls back into the view model. The body stacks a filter list,
 * which receives the same view model, above a bottom-anchored confirm button. That button only
 * closes the sheet through onDismiss and is enabled only while the filtered results are non-empty.
 */
package com.tallanix.gpt.digitalassistant.tasks.view.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TasksFilterViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import java.util.Locale

@Composable
fun TaskFilter(
    viewModel: TasksFilterViewModel,
    onDismiss: () -> Unit,
) {
    val shadowColor = MaterialTheme.colorScheme.onBackground
    // Passing true skips the partially expanded state, so the sheet opens straight to full height.
    val sheetState = rememberModalBottomSheetState(true)
    // Each observeAsState initial value is what the first frame shows before the LiveData emits; a
    // count of 0 keeps the reset action hidden until the view model reports applied filters.
    val filtersAppliedCount by viewModel.filtersAppliedCount.observeAsState(0)
    val navTitle by viewModel.navTitle.observeAsState("")
    val btnTitle by viewModel.actionButtonTitle.observeAsState("")
    val filtered by viewModel.filteredCompliances.observeAsState(emptyList())

    // Swiping down or tapping the scrim calls the same onDismiss as the confirm button, so both
    // paths close the sheet identically. The empty dragHandle removes the default handle, and the
    // inset padding keeps the sheet clear of system bars and cutouts.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {
        Column(
            Modifier.fillMaxSize()
        ) {
            // Title and reset action share this fixed-height box, centered and end-aligned
            // respectively, so the title stays centered whether or not reset is visible.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(integerResource(R.integer.bottom_sheet_bottom_padding).dp)
            ) {
                Text(
                    text = navTitle,
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = integerResource(R.integer.bottom_sheet_title_text_size).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Center,
                )
                // Visibility follows the observed count alone, so the reset action disappears only
                // when the view model publishes zero.
                if (filtersAppliedCount > 0) {
                    TextButton(
                        onClick = { viewModel.resetAllFilters() },
                        modifier = Modifier.align(Alignment.CenterEnd),
                    ) {
                        Text(
                            text = stringResource(R.string.title_reset),
                            fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
            Box(Modifier.fillMaxSize().padding(integerResource(R.integer.size_15).dp)) {
                // Null and empty both disable the button; before the first emission the initial
                // empty list keeps it disabled.
                val btnEnabled = filtered?.isNotEmpty() ?: false
                // The shadow modifier comes before background, so the unclipped shadow is drawn
                // behind the filled area.
                Button(
                    onClick = { onDismiss.invoke() },
                    modifier = Modifier
                        .shadow(
                            elevation = 3.dp,
                            shape = RoundedCornerShape(5.dp),
                            clip = false,
                            ambientColor = shadowColor,
                            spotColor = shadowColor
                        )
                        .background(color = MaterialTheme.colorScheme.primary)
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 48.dp)
                        .align(Alignment.BottomStart),
                    enabled = btnEnabled
                ) {
                    // Locale.ROOT keeps the uppercase mapping independent of the device language,
                    // so a letter such as "i" converts the same way everywhere.
                    Text(
                        text = btnTitle.uppercase(Locale.ROOT),
                        fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                        fontFamily = gskPrecisionFontFamily,
                    )
                }
                // Declared after the button, the list draws above it in this Box; its bottom
                // padding reserves room so the last rows stay clear of the bottom-aligned button.
                TaskFilterList(
                    Modifier
                        .fillMaxSize()
                        .padding(
                            start = integerResource(R.integer.padding).dp,
                            top = 0.dp,
                            end = integerResource(R.integer.padding).dp,
                            bottom = integerResource(R.integer.feedback_submit_height).dp
                        )
                        .align(Alignment.TopStart),
                    viewModel,
                )
            }
        }
    }
}
