/*
 * Draws a right-aligned row with two toggle buttons, reject all and approve all, which show and
 * change the given ApprovalStatus. The caller owns the status: a tap only reports the next status
 * through onStatusChange, and the look updates when the caller passes the new value back. Both
 * labels read one remembered font size. It starts at the range maximum and is lowered by the
 * approve label's layout callback while that text overflows, so both labels stay the same size.
 * When enabled is false, clicks are off and borders and contents drop to half opacity.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
fun SAPHeaderView(
    enabled: Boolean,
    status: ApprovalStatus,
    onStatusChange: (approvalStatus: ApprovalStatus) -> Unit
) {
    // Bounds for the shrinking label size come from integer resources and are turned into sp, and
    // the shrink step comes from FontSizeRange.
    val range = FontSizeRange(
        min = integerResource(R.integer.font_size_12).sp,
        max = integerResource(R.integer.font_size_18).sp
    )
    // Holds the label size in sp for both buttons. remember keeps it across recompositions, so
    // each shrink persists and max is used only on first composition.
    val fontSizeValue = remember { mutableFloatStateOf(range.max.value) }
    // Becomes true once sizing is settled, and after that onTextLayout stops shrinking even if a
    // later layout overflows.
    val readyToDraw = remember { mutableStateOf(false) }

    // Any status other than Reject or Approve, such as None, leaves both buttons in their
    // outlined, unselected look.
    val isAllRejected =  status == ApprovalStatus.Reject

    val isAllApproved =  status == ApprovalStatus.Approve

    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {

        val onBackground =  MaterialTheme.colorScheme.onBackground
        val background = MaterialTheme.colorScheme.background

        // A tap on this reject toggle sends None while status is Reject and Reject for any other
        // status, so going from Approve to Reject takes one tap. When selected, the background
        // fills with the error color, and isAllRejected is passed to conditional with the shadow
        // block.
        TextButton(
            modifier = Modifier
                .border(
                    BorderStroke(2.dp, color = MaterialTheme.colorScheme.error.copy(alpha = if (enabled) 1.0f else 0.5f)) )
                .conditional(
                    isAllRejected,
                ) {
                    shadow(3.dp, RoundedCornerShape(5.dp), ambientColor = onBackground, spotColor = onBackground)
                }
                .background(
                    if (isAllRejected) MaterialTheme.colorScheme.error else background
                )
                .defaultMinSize(minHeight = 48.dp)
                .alpha(if (enabled) 1.0f else 0.5f)
            ,

            onClick = {
                val newStatus = if (status == ApprovalStatus.Reject) ApprovalStatus.None else ApprovalStatus.Reject
                onStatusChange.invoke(newStatus)
            },
            enabled = enabled
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A selected button uses onPrimary for its icon and label to contrast with its
                // filled background, and an unselected one uses its border color.
                val color =
                    if (isAllRejected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.error
                Icon(
                    painter = painterResource(id = R.drawable.ic_close_24),
                    contentDescription = "Cancel Icon",
                    modifier = Modifier.size(integerResource(id = R.integer.disclosure_icon_size).dp),
                    tint = color
                )

                Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))

                // This label has no onTextLayout of its own, and its size follows the approve
                // label's fitting because both read fontSizeValue.
                Text(
                    text = stringResource(id = R.string.reject_all),
                    color = color,
                    fontSize = fontSizeValue.floatValue.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
        Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))

        // This button mirrors the reject button with the primary color and Approve, so a change to
        // one usually belongs in the other.
        TextButton(
            modifier = Modifier
                .border(
                    BorderStroke(2.dp, color = MaterialTheme.colorScheme.primary.copy(alpha = if (enabled) 1.0f else 0.5f)) )
                .conditional(
                    isAllApproved,
                ) {
                    shadow(3.dp, RoundedCornerShape(5.dp), ambientColor = onBackground, spotColor = onBackground)
                }
                .background(
                    if (isAllApproved) MaterialTheme.colorScheme.primary else background
                )
                .defaultMinSize(minHeight = 48.dp)
                .alpha(if (enabled) 1.0f else 0.5f)
            ,
            onClick = {
                val newStatus = if (status == ApprovalStatus.Approve) ApprovalStatus.None else ApprovalStatus.Approve
                onStatusChange.invoke(newStatus)
            },
            enabled = enabled
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val color =
                    if (isAllApproved) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary
                Icon(
                    painter = painterResource(id = R.drawable.baseline_check_24),
                    contentDescription = "Check Icon",
                    modifier = Modifier.size(integerResource(id = R.integer.disclosure_icon_size).dp),
                    tint = color
                )

                Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
                // This label drives the shrinking for both labels, and each size change
                // recomposes, lays out again and calls this callback once more.
                Text(
                    text = stringResource(id = R.string.approve_all),
                    color = color,
                    fontSize = fontSizeValue.floatValue.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    // Shrink the shared font size step by step until the text fits or the minimum is reached
                    onTextLayout = { result ->
                        if (result.didOverflowHeight && !readyToDraw.value) {
                            // For example, with a max of 18 and a step of 2, each overflowing
                            // layout lowers the size to 16, then 14, and so on until the text fits
                            // in two lines.
                            val nextFontSizeValue = fontSizeValue.floatValue - range.step.value
                            // The <= keeps the size from dropping below min even when the step
                            // does not divide the range evenly. Reaching min ends shrinking, and
                            // text that still overflows is ellipsized.
                            if (nextFontSizeValue <= range.min.value) {
                                fontSizeValue.floatValue = range.min.value
                                readyToDraw.value = true
                            } else {
                                fontSizeValue.floatValue = nextFontSizeValue
                            }
                        } else {
                            // This branch is reached when the text fits or sizing has already
                            // ended, so the current size is kept from then on.
                            readyToDraw.value = true
                        }
                    }
                )
            }
        }
    }

}
