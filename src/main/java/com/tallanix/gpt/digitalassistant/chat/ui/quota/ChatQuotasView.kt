/*
 * Shows a full-height bottom sheet with the user's individual credit quota and a form for asking
 * for more. On entry it asks the view model to fetch the quota and then observes its chatQuotas
 * LiveData. A ring and a percent label show the share still unused. A collapsible section lists
 * total and remaining credits and collects a justification, which goes to onRequestMoreQuota
 * before the sheet animates shut and onDismiss runs. QuotaDetails draws one labelled amount row
 * for that section.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.quota

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.conditional
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun ChatQuotasView(onDismiss: () -> Unit) {

    // The view model is resolved through Koin, so the instance that fetchQuota and
    // onRequestMoreQuota act on is the same one whose chatQuotas is observed below.
    val viewModel = koinViewModel<ChatQuotaViewModel>()
    // Skipping the partially expanded state makes the sheet open straight to full height and hide
    // in one step.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // With a Unit key the effect runs once each time the sheet enters composition, not on every
    // recomposition, so each opening triggers one fetch.
    LaunchedEffect(Unit) {
        viewModel.fetchQuota()
    }

    // This stays null until the LiveData emits, and every null check below keys off that to show
    // placeholders.
    val creditQuotas by viewModel.chatQuotas.observeAsState()
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // These theme colours are read once here, then reused for the sheet container and for the
    // request button's shadow block further down.
    val shadowColor = MaterialTheme.colorScheme.onBackground
    val backgroundColor = MaterialTheme.colorScheme.background

    // onDismissRequest covers swipe-down and outside taps. The empty dragHandle removes the
    // handle, and the safeDrawing inset padding keeps the sheet clear of system bars.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = backgroundColor,
        tonalElevation = 0.dp,
        dragHandle = {},
    ) {
        // Vertical scrolling lets the ten-line justification field and the button stay reachable
        // on short screens.
        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 48.dp)
                .verticalScroll(scrollState)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
            ) {
                // Centring the title inside the Box, with the close button pinned to the end,
                // keeps the title centred whatever the button's width.
                Text(
                    text = "Quota",
                    modifier = Modifier.align(Alignment.Center),
                    textAlign = TextAlign.Center,
                    fontFamily = gskPrecisionFontFamily,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                // The hide animation runs first, and onDismiss fires from invokeOnCompletion. That
                // handler also runs if the hide is cancelled, so the caller is still told to
                // remove the sheet.
                IconButton(
                    onClick = {
                        coroutineScope
                            .launch { sheetState.hide() }
                            .invokeOnCompletion {
                                onDismiss()
                            }
                    },
                    modifier = Modifier.align(Alignment.CenterEnd)
                ) {
                    Icon(Icons.Filled.Close, "Close")
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(bottom = 32.dp),
                color = MaterialTheme.colorScheme.secondary
            )

            // Fraction of the individual quota already used
            val progress = creditQuotas?.let { it.individual.creditsUsed / it.individual.creditsQuota } ?: 0f

            // rememberSaveable keeps the expanded or collapsed choice across configuration changes
            // such as rotation.
            var isAdvancedQuotaVisible by rememberSaveable { mutableStateOf(false) }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // The arc drawn in surfaceVariant is the used fraction, and the
                    // primary-coloured track shows what remains. With quotas not yet loaded,
                    // progress is 0 and the ring is all track.
                    CircularProgressIndicator(
                        progress = { progress },
                        modifier = Modifier.size(64.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        strokeWidth = 6.dp,
                        trackColor = MaterialTheme.colorScheme.primary,
                    )

                    // This converts the used fraction into a remaining percentage. For example, 30
                    // used of 120 gives progress 0.25, and 100 minus 25 is 75, shown as "75%". If
                    // usage passes the quota, say 150 of 100, the result would be -50, so it is
                    // clamped to 0.
                    var progressPercentage = 100 - progress * 100
                    if (progressPercentage < 0f) progressPercentage = 0f
                    // Before data arrives, progress is 0 and the label would read "100%". An empty
                    // label is shown instead. "%.0f" rounds to a whole number using the default
                    // locale, so 74.6 shows as "75%".
                    val progressPercentageLabel = if (creditQuotas != null) {
                        "${String.format("%.0f", progressPercentage)}%"

                    } else ""
                    Text(
                        text = progressPercentageLabel,
                        color = MaterialTheme.colorScheme.primary,
                        fontFamily = gskPrecisionFontFamily,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }

                Text(
                    text = "Remaining credits",
                    modifier = Modifier.padding(start = 24.dp, end = 8.dp),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = gskPrecisionFontFamily,
                    color = MaterialTheme.colorScheme.primary,
                )
            }

            // Tapping anywhere on this row toggles the advanced section, and the arrow icon below
            // flips to match.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp)
                    .clickable {
                        isAdvancedQuotaVisible = !isAdvancedQuotaVisible
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                Icon(
                    painter = painterResource(R.drawable.ic_advanced_quota),
                    contentDescription = "",
                    modifier = Modifier.padding(end = 8.dp),
                    tint = MaterialTheme.colorScheme.outlineVariant,
                )

                Text(
                    text = "Advanced Quota",
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 12.sp,
                    fontFamily = gskPrecisionFontFamily,
                )
                // The weighted spacer takes all free width, pushing the arrow icon to the row's
                // end.
                Spacer(Modifier.weight(1f))
                Icon(
                    painter = painterResource(
                        if (isAdvancedQuotaVisible) R.drawable.ic_arrow_up_24 else R
                            .drawable.ic_arrow_down_24
                    ),
                    contentDescription = "",
                    modifier = Modifier.padding(end = 8.dp),
                    tint = MaterialTheme.colorScheme.outlineVariant,
                )
            }
            if (isAdvancedQuotaVisible) {

                // Because this state is created inside the conditional block, collapsing the
                // section removes it from composition. The typed justification is then discarded
                // and starts empty the next time the section opens.
                var text by rememberSaveable { mutableStateOf("") }
                // Until quotas load, both rows fall back to 0 and show "¤0.00" rather than staying
                // blank.
                val totalCredits = creditQuotas?.individual?.creditsQuota ?: 0f
                QuotaDetails("TOTAL", totalCredits)
                val remainingCredits = creditQuotas?.individual?.creditsRemaining ?: 0f
                QuotaDetails("REMAINING", remainingCredits)


                HorizontalDivider(
                    modifier = Modifier.padding(bottom = 32.dp),
                    color = MaterialTheme.colorScheme.secondary
                )

                Text(
                    text = "More quota business justification *",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = gskPrecisionFontFamily,
                )
                // Padding is applied before the border, so the rounded outline hugs the field
                // itself and the top and bottom spacing sits outside it.
                val inputFieldModifier = Modifier
                    .padding(top = 16.dp, bottom = 8.dp)
                    .border(1.dp, MaterialTheme.colorScheme.secondary, RoundedCornerShape(5.dp))
                    .fillMaxWidth()

                // All underline indicator colours are transparent, which leaves the rounded border
                // from the modifier as the field's only outline. minLines of 10 keeps a tall box
                // even when the field is empty.
                TextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = inputFieldModifier,
                    singleLine = false,
                    minLines = 10,
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.primary,
                        unfocusedTextColor = MaterialTheme.colorScheme.primary,
                        focusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                        unfocusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                        cursorColor = MaterialTheme.colorScheme.primary,
                        selectionColors = TextSelectionColors(
                            handleColor = MaterialTheme.colorScheme.primary,
                            backgroundColor = MaterialTheme.colorScheme.outlineVariant
                        ),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    )
                )

                // Any non-empty text enables the button, including text that is only spaces.
                val isRequestButtonEnabled = text.isNotEmpty()

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp, bottom = 16.dp),
                ) {
                    // The steps run in a fixed order. The current text is passed to the view model
                    // before it is cleared, and the section is collapsed. Only then does the sheet
                    // hide and onDismiss run, the same way the close button does it.
                    TextButton(
                        onClick = {
                            isAdvancedQuotaVisible = false
                            viewModel.onRequestMoreQuota(text)
                            text = ""
                            coroutineScope
                                .launch { sheetState.hide() }
                                .invokeOnCompletion {
                                    onDismiss()
                                }
                        },
                        enabled = isRequestButtonEnabled,
                        modifier = Modifier
                            .conditional(isRequestButtonEnabled) {
                                shadow(
                                    elevation = 3.dp,
                                    shape = RoundedCornerShape(5.dp),
                                    ambientColor = shadowColor,
                                    spotColor = shadowColor
                                )
                            }
                            .background(
                                color = if (isRequestButtonEnabled) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.outlineVariant,
                            )
                            .defaultMinSize(minHeight = 48.dp)
                            .fillMaxWidth(),
                    ) {
                        Text(
                            text = "REQUEST MORE QUOTA",
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = gskPrecisionFontFamily,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one row with the type label pinned at the start and the amount pinned at the end of a
 * full-width Box, 24dp above the next row.
 */
@Composable
fun QuotaDetails(type: String, credits: Float) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = type,
            modifier = Modifier.align(Alignment.CenterStart),
            color = MaterialTheme.colorScheme.primary,
            fontFamily = gskPrecisionFontFamily,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = "\u00a4${"%.2f".format(credits)}", modifier = Modifier.align(Alignment.CenterEnd),
            color = MaterialTheme.colorScheme.primary,
            fontFamily = gskPrecisionFontFamily,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
