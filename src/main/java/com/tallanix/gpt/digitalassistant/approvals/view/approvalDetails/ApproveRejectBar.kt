/*
 * Draws an animated action bar for an approval details screen, with optional disclaimer text and a
 * warning row on top, followed by either a reject and approve button pair or a single titled
 * button, depending on the request type. The bar expands in from the top the first time it is
 * composed. The hidden flag keeps the disclaimer and warning but drops every button. All button
 * labels share one remembered font size that starts at the top of a range and is stepped down
 * during text layout until the label fits in two lines or reaches the bottom of the range.
 * Modifier.conditional lets each button add a rounded shadow only while it is enabled.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.views.FontSizeRange
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import java.util.Locale

/**
 * The type argument picks the layout: ApproveReject and UserRequest show the two-button row, and
 * any other type shows one button titled buttonTitle. The enabled flag switches the buttons' click
 * handling, background colour and shadow together. onReject and onApprove serve only the pair, and
 * onClick serves only the single button.
 */
@Composable
fun ApproveRejectBar(modifier: Modifier = Modifier, type: RequestType, disclaimer: AnnotatedString? = null, warning: AnnotatedString? = null, buttonTitle: String? = null, enabled: Boolean = true, hidden: Boolean = false, onApprove: () -> Unit, onReject: () -> Unit, onClick: () -> Unit) {

    // The colour is read here because the lambda passed to conditional is a plain Modifier
    // extension, not a composable, so it cannot read MaterialTheme itself.
    val onBackground = MaterialTheme.colorScheme.onBackground
    // Both bounds come from integer resources and are turned into sp. Only min and max are set
    // here, so the step used when shrinking labels is whatever FontSizeRange supplies.
    val fontSizeRange = FontSizeRange(
        min = integerResource(id = R.integer.font_size_12).sp,
        max = integerResource(id = R.integer.font_size_18).sp
    )
    var showApprovalAlert by remember { mutableStateOf(false) }
    // The initial value is taken from fontSizeRange only on first composition, and the shrunk size
    // then survives recompositions for the life of this call site.
    var fontSize by remember { mutableFloatStateOf(fontSizeRange.max.value) }
    // Acts as a latch: once true, later overflowing layouts no longer shrink the font, so the size
    // settles after the first fit or after reaching the minimum.
    var shouldDrawText by remember { mutableStateOf(false) }
    // The state starts invisible and immediately targets visible, so AnimatedVisibility plays the
    // expand animation once when the bar first appears rather than popping in.
    val visibleState = remember { MutableTransitionState(initialState = false).apply { targetState = true } }

    AnimatedVisibility(visibleState,
        enter = expandVertically(expandFrom = Alignment.Top),
        exit = shrinkVertically(animationSpec = tween())
    ) {
        // The caller's modifier is applied to this outer Box, so padding or placement passed in
        // wraps the whole bar, texts included.
        Box(modifier = modifier.fillMaxWidth()) {
            Column(
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The disclaimer is drawn only when it is non-null, with padding on the start,
                    // end and bottom but none on top.
                    disclaimer?.let {
                        Text(
                            text = disclaimer,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = integerResource(id = R.integer.padding).dp,
                                    end = integerResource(id = R.integer.padding).dp,
                                    bottom = integerResource(id = R.integer.padding).dp
                                ),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // Like the disclaimer, the warning row is drawn only when it is non-null, and
                    // it aligns the icon to the top so a multi-line warning starts level with the
                    // icon.
                    warning?.let {
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = integerResource(id = R.integer.padding).dp,
                                end = integerResource(id = R.integer.padding).dp,
                                bottom = integerResource(id = R.integer.padding).dp
                            ),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // size comes before padding, so the icon's box stays at the full icon
                            // size and the end padding is taken out of the drawn glyph, leaving a
                            // gap before the text.
                            Icon(
                                painter = painterResource(id = R.drawable.baseline_warning_24_filled),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(integerResource(id = R.integer.disclosure_icon_size).dp)
                                    .padding(end = integerResource(id = R.integer.task_row_icon_padding_end).dp),
                                tint = Color(red = 0.74509805f, green = 0.5882353f, blue = 0.29803923f)
                            )
                            // A full-width fraction here fills only the width left in the row
                            // after the icon.
                            Text(
                                text = warning,
                                modifier = Modifier.fillMaxWidth(fraction = 1f),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
                // This returns from the Box content, so the disclaimer and warning already emitted
                // above stay on screen while every button below is skipped.
                if (hidden) {
                    return@Box
                }
                // UserRequest uses the same two buttons but switches both labels to the request_
                // string resources.
                if (type == RequestType.ApproveReject || type == RequestType.UserRequest){
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(integerResource(id = R.integer.padding).dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // Reject Button
                        TextButton(
                            onClick = {
                                onReject()
                            },
                            modifier = Modifier
                                .conditional(enabled)
                                {
                                    // Modifier.shadow clips to its shape when the elevation is
                                    // above zero, so the background that follows is rounded while
                                    // enabled and square-cornered while disabled, when no shadow
                                    // is added.
                                    shadow(
                                        elevation = 3.dp,
                                        shape = RoundedCornerShape(5.dp),
                                        ambientColor = onBackground,
                                        spotColor = onBackground
                                    )
                                }
                                .background(color = if (enabled) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.outlineVariant)
                                .defaultMinSize(minHeight = 48.dp)
                                .weight(1f),
                            enabled = enabled,
                        ) {
                            // The reject label drives the shared fontSize through its
                            // onTextLayout. The approve label reads the same value, so both
                            // buttons end up at the size that lets the reject text fit.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_close_24),
                                    contentDescription = "Cancel Icon",
                                    modifier = Modifier.size(integerResource(id = R.integer.disclosure_icon_size).dp),
                                    tint = MaterialTheme.colorScheme.onPrimary
                                )
                                Spacer(modifier = Modifier.size(integerResource(id = R.integer.padding).dp))
                                // Locale.ROOT keeps the uppercasing independent of the device
                                // locale, so letters such as i are not turned into locale-specific
                                // capitals.
                                Text(
                                    text = stringResource(id = if (type == RequestType.UserRequest) R.string.request_reject else R.string.reject).uppercase(Locale.ROOT),
                                    color = MaterialTheme.colorScheme.onPrimary,
                                    fontSize = fontSize.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = gskPrecisionFontFamily,
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                    onTextLayout = { textLayoutResult ->
                                        if (textLayoutResult.didOverflowHeight && !shouldDrawText) {
                                            // Worked example with a step of 2 sp and a range of 12
                                            // to 18: an overflowing label goes 18 → 16 → 14, then
                                            // the next value 12 is not above the minimum, so it
                                            // clamps to 12 and latches. Each change of fontSize
                                            // triggers a new layout and another pass through this
                                            // callback.
                                            val nextFontSize = fontSize - fontSizeRange.step.value
                                            if (nextFontSize <= fontSizeRange.min.value) {
                                                fontSize = fontSizeRange.min.value
                                                shouldDrawText = true
                                            } else {
                                                fontSize = nextFontSize
                                            }
                                        } else {
                                            // The first layout that fits latches the current size.
                                            // A later overflow, for example after a label change,
                                            // keeps that size and relies on the ellipsis instead.
                                            shouldDrawText = true
                                        }
                                    }
                                )
                            }
                        }

                        // This fixed spacer is taken out of the row's width before the weights
                        // share the rest.
                        Spacer(modifier = Modifier.size(integerResource(id = R.integer.padding).dp))

                        // Approved Button
                        TextButton(
                            onClick = {
                                showApprovalAlert = true
                                onApprove()
                            },
                            modifier = Modifier
                                .conditional(enabled)
                                {
                                    // The approve button repeats the shadow and clip rule of the
                                    // reject button so the two look alike when enabled.
                                    shadow(
                                        elevation = 3.dp,
                                        shape = RoundedCornerShape(5.dp),
                                        ambientColor = onBackground,
                                        spotColor = onBackground
                                    )
                                }
                                .background(color = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant)
                                .defaultMinSize(minHeight = 48.dp)
                                .weight(1.25f),
                            enabled = enabled
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    painter = painterResource(id = R.drawable.baseline_check_24),
                                    contentDescription = "Check Icon",
                                    modifier = Modifier.size(integerResource(id = R.integer.disclosure_icon_size).dp),
                                    tint = MaterialTheme.colorScheme.onPrimary
                                )
                                Spacer(modifier = Modifier.size(integerResource(id = R.integer.padding).dp))
                                // This label has no onTextLayout of its own, so if its text is
                                // longer than the reject text it may be ellipsized at the size
                                // chosen for the reject label.
                                Text(
                                    text = stringResource(id = if (type == RequestType.UserRequest) R.string.request_approve else R.string.approve).uppercase(Locale.ROOT),
                                    color = MaterialTheme.colorScheme.onPrimary,
                                    fontSize = fontSize.sp,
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
                else {
                    // When buttonTitle is null, nothing is drawn in this branch, so the bar shows
                    // only the disclaimer and warning.
                    buttonTitle?.uppercase(Locale.ROOT)?.let {
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(integerResource(id = R.integer.padding).dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            // Unlike the pair, this button sets no minimum height and takes the
                            // whole row width through its single weight.
                            TextButton(onClick = { onClick() },
                                modifier = Modifier
                                    .conditional(enabled)
                                    {
                                        shadow(
                                            elevation = 3.dp,
                                            shape = RoundedCornerShape(5.dp),
                                            ambientColor = onBackground,
                                            spotColor = onBackground
                                        )
                                    }
                                    .background(color = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant)
                                    .weight(1f),
                                enabled = enabled) {
                                // This label runs the same shrink loop and shares the same
                                // fontSize and latch. Because only one branch is composed at a
                                // time, it never competes with the reject label.
                                Text(text = it,
                                    color = MaterialTheme.colorScheme.onPrimary,
                                    fontSize = fontSize.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = gskPrecisionFontFamily,
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                    onTextLayout = { textLayoutResult ->
                                        if (textLayoutResult.didOverflowHeight && !shouldDrawText) {
                                            val nextFontSize = fontSize - fontSizeRange.step.value
                                            if (nextFontSize <= fontSizeRange.min.value) {
                                                fontSize = fontSizeRange.min.value
                                                shouldDrawText = true
                                            } else {
                                                fontSize = nextFontSize
                                            }
                                        } else {
                                            shouldDrawText = true
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}



/**
 * Adds the modifiers built by the lambda only when condition is true, which keeps a chain readable
 * without splitting it around an if.
 */
fun Modifier.conditional(
    condition : Boolean,
    modifier : Modifier.() -> Modifier
) : Modifier {
    return if (condition) {
        // The lambda runs on a fresh empty Modifier and its result is appended with then, so
        // anything it builds lands after the existing chain, in order.
        then(modifier(Modifier))
    } else {
        // When the condition is false, the receiver is returned untouched, so the chain behaves as
        // if the call were absent.
        this
    }
}
