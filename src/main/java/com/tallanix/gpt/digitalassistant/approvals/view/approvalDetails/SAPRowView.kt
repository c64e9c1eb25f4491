/*
 * Draws one SAP approval as a card with a title row and info icon, a description, a Reject and an
 * Approve toggle button, and, when a rejection reason exists, a read-only field showing it. Button
 * taps never change sapApproval here: they report the wanted status through onStatusChange, so the
 * caller must pass back an updated approval before the highlighting changes. Both button labels
 * share one remembered font size, and only the Approve label's layout callback shrinks it until
 * the label fits.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.views.FontSizeRange
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun SAPRowView(
    sapApproval: SAPApproval,
    enabled: Boolean,
    onInfoClick: (approval: SAPApproval) -> Unit,
    onStatusChange: (SAPApproval, ApprovalStatus) -> Unit
) {
    // The label size may shrink no lower than min, starts at max, and drops by the range's step on
    // each overflowing layout.
    val fontSizes = FontSizeRange(
        integerResource(id = R.integer.font_size_12).sp,
        integerResource(id = R.integer.font_size_18).sp
    )
    // Remembered so that a size that has shrunk survives recomposition; both labels read it, so
    // Reject always uses whatever size the Approve label settled on.
    var textSize by remember { mutableFloatStateOf(value = fontSizes.max.value) }
    // Once true, further overflow reports are ignored. Nothing here resets it or textSize, so a
    // later longer label would not restart the shrinking.
    var readyToDraw by remember { mutableStateOf(false) }

    val textColor = MaterialTheme.colorScheme.onBackground
    val backgroundColor = MaterialTheme.colorScheme.background
    // Derived only from status: Reject lights the Reject button, Approve lights the Approve
    // button, and None leaves both unlit. At most one of the two flags can be true.
    val isDivergent = sapApproval.status == ApprovalStatus.Reject
    val isTwinned = sapApproval.status == ApprovalStatus.Approve

    Column(
        modifier = Modifier.padding(integerResource(R.integer.padding).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(bottom = integerResource(R.integer.approval_row_padding_bottom).dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the title all width left over after the spacer and icon, so the
            // icon stays at the end and a long title is cut to one line with an ellipsis.
            Text(
                text = sapApproval.approval.title,
                modifier = Modifier.weight(weight = 1f),
                color = textColor,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
            // This click is always enabled and ignores the enabled parameter, so details can be
            // opened while the status buttons are disabled.
            Icon(
                modifier = Modifier
                    .size(integerResource(id = R.integer.disclosure_icon_size).dp)
                    .clickable(enabled = true) {
                        onInfoClick(sapApproval)
                    },
                painter = painterResource(id = R.drawable.baseline_info_outline_24),
                contentDescription = "",
                tint = textColor
            )
        }

        // The description is capped at two lines and ellipsized, so a long text cannot grow the
        // card without limit.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = integerResource(R.integer.approval_row_padding_bottom).dp),
            text = sapApproval.approval.description,
            color = textColor,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shadow applied to the Reject button and handed to conditional together with
            // isDivergent.
            val rejectShadow: Modifier.() -> Modifier = {
                this.shadow(
                    shape = RoundedCornerShape(5.dp),
                    elevation = 3.dp,
                    ambientColor = textColor,
                    spotColor = textColor
                )
            }
            // Border and background come before alpha in the chain, so the half-alpha dimming
            // reaches only the button content. For that reason the border color gets its own 0.5
            // alpha when disabled.
            TextButton(
                modifier = Modifier
                    .border(
                        border = BorderStroke(
                            width = 2.dp,
                            color = MaterialTheme.colorScheme.error.copy(alpha = if (enabled) 1f else 0.5f),
                        )
                    )
                    .conditional(
                        isDivergent,
                        rejectShadow
                    )
                    .background(color = if (isDivergent) MaterialTheme.colorScheme.error else backgroundColor)
                    .defaultMinSize(minHeight = 48.dp)
                    .alpha(alpha = if (enabled) 1f else 0.5f),
                onClick = {
                    onStatusChange(
                        sapApproval,
                        if (sapApproval.status == ApprovalStatus.Reject) ApprovalStatus.None else ApprovalStatus.Reject
                    )
                },
                enabled = enabled,
                content = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // On the filled error background the icon switches to onPrimary so it
                        // stays visible, and otherwise it uses the error color on the plain
                        // background.
                        Icon(
                            modifier = Modifier.size(integerResource(id = R.integer.disclosure_icon_size).dp),
                            painter = painterResource(id = R.drawable.ic_close_24),
                            contentDescription = "Cancel Icon",
                            tint = if (isDivergent) {
                                MaterialTheme.colorScheme.onPrimary
                            } else {
                                MaterialTheme.colorScheme.error
                            }
                        )
                        Spacer(modifier = Modifier.size(size = integerResource(R.integer.padding).dp))
                        // Has no layout callback of its own and follows the shared textSize, so
                        // the two labels stay the same size even if only Reject would overflow.
                        Text(
                            text = stringResource(id = R.string.reject),
                            color = if (isDivergent) {
                                MaterialTheme.colorScheme.onPrimary
                            } else {
                                MaterialTheme.colorScheme.error
                            },
                            fontSize = textSize.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = gskPrecisionFontFamily,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                }
            )
            Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))

            // Same shadow as rejectShadow, used when the Approve button is the lit one.
            val homogenShadow: Modifier.() -> Modifier = {
                this.shadow(
                    shape = RoundedCornerShape(5.dp),
                    elevation = 3.dp,
                    ambientColor = textColor,
                    spotColor = textColor
                )
            }

            // Mirrors the Reject button with the primary color, including the separate border
            // alpha for the disabled state.
            TextButton(
                modifier = Modifier
                    .border(
                        BorderStroke(
                            width = 2.dp,
                            color = MaterialTheme.colorScheme.primary.copy(alpha = if (enabled) 1f else 0.5f),
                        )
                    )
                    .conditional(
                        isTwinned,
                        homogenShadow
                    )
                    .background(if (isTwinned) MaterialTheme.colorScheme.primary else backgroundColor)
                    .defaultMinSize(minHeight = 48.dp)
                    .alpha(if (enabled) 1f else 0.5f),
                onClick = {
                    onStatusChange(
                        sapApproval,
                        if (sapApproval.status == ApprovalStatus.Approve) ApprovalStatus.None else ApprovalStatus.Approve
                    )
                },
                enabled = enabled,
                content = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            modifier = Modifier.size(integerResource(id = R.integer.disclosure_icon_size).dp),
                            painter = painterResource(id = R.drawable.baseline_check_24),
                            contentDescription = "Check Icon",
                            tint = if (isTwinned) {
                                MaterialTheme.colorScheme.onPrimary
                            } else {
                                MaterialTheme.colorScheme.primary
                            }
                        )
                        Spacer(modifier = Modifier.size(size = integerResource(R.integer.padding).dp))
                        Text(
                            text = stringResource(id = R.string.approve),
                            color = if (isTwinned) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary,
                            fontSize = textSize.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = gskPrecisionFontFamily,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            // Shrink the shared font size step by step until the label fits, never below the minimum
                            onTextLayout = { result ->
                                if (result.didOverflowHeight && !readyToDraw) {
                                    // Each smaller textSize causes a recomposition and a new
                                    // layout, which calls this again. For example, with a min of
                                    // 12, a max of 18 and a step of 2, overflowing layouts go 18,
                                    // 16, 14, and the next value of 12 hits the clamp.
                                    val nextFontSizeValue = textSize - fontSizes.step.value
                                    // Using <= pins the size at exactly min instead of stepping
                                    // below it. Shrinking then stops even if the text still
                                    // overflows, and maxLines with the ellipsis handles the rest.
                                    if (nextFontSizeValue <= fontSizes.min.value) {
                                        textSize = fontSizes.min.value
                                        readyToDraw = true
                                    } else {
                                        textSize = nextFontSizeValue
                                    }
                                } else {
                                    // The first layout that fits in height locks the current size.
                                    // Only height overflow is checked, so text that is too wide
                                    // but fits within two lines never shrinks.
                                    readyToDraw = true
                                }
                            }
                        )
                    }
                }
            )
        }

        // The field appears only when rejectionReason is non-null. An empty reason still shows an
        // empty field.
        sapApproval.rejectionReason?.let { rejectionReason ->
            Spacer(modifier = Modifier.size(integerResource(R.integer.size_15).dp))
            // With enabled = false and an empty onValueChange the field cannot be edited. Its
            // disabled text and border colors are set to textColor so that it does not look greyed
            // out.
            OutlinedTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = enabled) {
                        // This always reports Reject and does not toggle, unlike the Reject
                        // button. It only fires while enabled is true.
                        onStatusChange(sapApproval, ApprovalStatus.Reject)
                    },
                value = rejectionReason,
                onValueChange = {},
                enabled = false,
                trailingIcon = {},
                colors = OutlinedTextFieldDefaults.colors(
                    disabledTextColor = textColor,
                    disabledBorderColor = textColor
                ),
            )
        }
    }

}
