/*
 * Shows a short disclaimer row and a modal bottom sheet that explain which kinds of information
 * may and may not be entered. The wording and colour of both change with a webSearchEnabled flag.
 * CsiDisclaimer is the tappable row, and the caller decides what its onClick does.
 * CsiDisclaimerSheet wraps CsiDisclaimerSheetContent in a ModalBottomSheet and reports dismissal
 * through onDismiss. The content builds annotated strings from string resources, and its link
 * spans open their URLs through the current LocalUriHandler.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.screens.settings.SettingsConstant
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Preview of the row with web search off, inside a full-width Column so the row's weighted inner
 * Row has a bounded width to fill.
 */
@Composable
@Preview
fun CsiDisclaimerPreview() {
    Column(Modifier.fillMaxWidth()) {

        CsiDisclaimer(webSearchEnabled = false) {}
    }
}

/**
 * Preview of the row with web search on, showing the error colour and the longer category list.
 */
@Composable
@Preview
fun CsiDisclaimerPreviewWebSearch() {
    Column(Modifier.fillMaxWidth()) {

        CsiDisclaimer(webSearchEnabled = true) {}
    }
}

/**
 * One-line summary row. The whole row, including both icons, is one click target that calls
 * onClick. Because clickable is applied after padding, the 16dp horizontal and 8dp vertical
 * padding lie outside the touchable area.
 */
@Composable
fun CsiDisclaimer(
    webSearchEnabled: Boolean = false, onClick: () -> Unit
) {

    // The colour and the label are picked together so they always match: web search on gives the
    // error colour with six categories, and off gives outlineVariant with two.
    val colorAndText = if (webSearchEnabled) {
        Pair(
            MaterialTheme.colorScheme.error,
            "CSI, Confidential, Proprietary, SPI, Restricted PI, Basic PI"
        )
    } else {
        Pair(MaterialTheme.colorScheme.outlineVariant, "SPI, Restricted PI")
    }
    // Destructures the pair so the icon tint and the text colour below use the same value.
    val (color, text) = colorAndText

    Row(
        Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable(onClick = onClick),

        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted inner Row takes all the width left after the trailing info icon, so a long
        // label wraps instead of pushing that icon off the row.
        Row(
            Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {


            // size(22.dp) followed by padding(end = 8.dp) leaves 14dp of width for the drawn glyph
            // and uses the remaining 8dp as the gap before the text.
            Icon(
                painter = painterResource(R.drawable.ic_denied),
                contentDescription = "",
                Modifier
                    .size(22.dp)
                    .padding(end = 8.dp),
                tint = color
            )
            // The 48dp end padding keeps the label away from the trailing info icon, even when it
            // wraps onto a second line.
            Text(
                text = text,
                modifier = Modifier.padding(end = 48.dp),
                color = color,
                fontFamily = gskPrecisionFontFamily,
                fontSize = 13.sp,
                lineHeight = 14.sp
            )
        }

        // The info icon has no click handler of its own; a tap on it reaches the enclosing Row's
        // onClick.
        Icon(
            painter = painterResource(id = R.drawable.baseline_info_outline_24),
            contentDescription = "",
            Modifier
                .size(22.dp)
                .defaultMinSize(minWidth = 22.dp)
            , tint = MaterialTheme.colorScheme.secondary
        )
    }
}

/**
 * Shows the content in a modal sheet. Passing true to rememberModalBottomSheetState skips the
 * partially expanded state, so the sheet opens fully. This function keeps no visibility state, so
 * the caller must stop composing it when onDismiss is called.
 */
@Composable
fun CsiDisclaimerSheet(
    webSearchEnabled: Boolean = false,
    onDismiss: () -> Unit
) {
    val bottomSheetState = rememberModalBottomSheetState(true)

    // An empty dragHandle removes the default handle. Safe-drawing insets keep the sheet clear of
    // system bars and cutouts. Zero tonal elevation keeps the plain background colour.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        bottomSheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {


        CsiDisclaimerSheetContent(webSearchEnabled = webSearchEnabled)
    }
}

@Preview
@Composable
fun CsiDisclaimerSheetContentPreview() {
    CsiDisclaimerSheetContent(webSearchEnabled = false)
}

@Preview
@Composable
fun CsiDisclaimerSheetContentPreviewWebsearch() {
    CsiDisclaimerSheetContent(webSearchEnabled = true)
}

/**
 * Sheet body from top to bottom: a header sentence with a privacy-policy link, a "not allowed"
 * row, an "allowed" row, then the read-more paragraph. The 128dp bottom padding leaves empty space
 * below the last line.
 */
@Composable
fun CsiDisclaimerSheetContent(webSearchEnabled: Boolean) {

    // Read once per composition; the listeners below are remembered with the handler as key, so
    // they are rebuilt only when the handler changes.
    val handler = LocalUriHandler.current
    Column(
        Modifier.padding(
            start = 16.dp,
            end = 16.dp,
            bottom = 128.dp,
            top = 32.dp
        )
    ) {


        Text(
            buildAnnotatedString {

                append(stringResource(R.string.csi_disclaimer_dialog_header))
                append(" ")
                // Only the privacy-policy label between the link braces is underlined and
                // clickable; the header and the final full stop stay plain.
                withLink(
                    LinkAnnotation.Url(
                        url = SettingsConstant.PRIVACY_POLICY,
                        styles = TextLinkStyles(
                            SpanStyle(
                                fontWeight = FontWeight.Bold,
                                textDecoration = TextDecoration.Underline
                            )
                        ),

                        linkInteractionListener = remember(handler) {
                            // The listener receives the base LinkAnnotation type, so the is-check
                            // is needed to reach url before handing it to the handler.
                            LinkInteractionListener { link ->
                                if (link is LinkAnnotation.Url) {
                                    handler.openUri(
                                        link.url
                                    )
                                }

                            }
                        }
                    )
                ) {

                    append(stringResource(R.string.csi_disclaimer_dialog_privacy_policy))
                }
                append(".")


            },
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = gskPrecisionFontFamily
        )
        Row(verticalAlignment = Alignment.Top) {

            Icon(
                painter = painterResource(R.drawable.ic_denied),
                contentDescription = "",
                Modifier
                    .size(22.dp)
                    .padding(end = 8.dp),
                tint = MaterialTheme.colorScheme.outlineVariant
            )



            // weight(1f) lets the text take the width beside the icon and wrap under its own
            // column rather than under the icon.
            Text(
                modifier = Modifier.weight(1f),
                text = if (webSearchEnabled) {
                    buildAnnotatedString {
                        pushStringAnnotation(
                            tag = "do not input",
                            annotation = "do not input"
                        )
                        append(stringResource(R.string.csi_disclaimer_dialog_do_not_input_websearch))
                        pop()
                    }
                } else {
                    // Without web search, the annotation spans only the heading and its trailing
                    // space, because pop() comes before the body text is appended.
                    buildAnnotatedString {
                        pushStringAnnotation(
                            tag = "do not input",
                            annotation = "do not input"
                        )
                        append(stringResource(R.string.csi_disclaimer_dialog_do_not_input_heading))
                        append(" ")
                        pop()
                        append(stringResource(R.string.csi_disclaimer_dialog_do_not_input))
                    }
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily
            )
        }
        Row(
            Modifier.padding(top = 8.dp),
            verticalAlignment = Alignment.Top
        ) {

            Icon(
                painter = painterResource(R.drawable.baseline_check_24),
                contentDescription = "",
                Modifier
                    .size(22.dp)
                    .padding(end = 8.dp),
                tint = MaterialTheme.colorScheme.outlineVariant
            )

            // In both branches the "upload allowed" annotation covers the whole appended text,
            // since pop() is the last call.
            Text(
                modifier = Modifier.weight(1f),
                text = if (webSearchEnabled) {
                    buildAnnotatedString {
                        pushStringAnnotation(
                            tag = "upload allowed",
                            annotation = ""
                        )
                        append(stringResource(R.string.csi_disclaimer_dialog_allowed_input_websearch))
                        pop()
                    }
                } else {
                    // The allowed text and its bold part are joined by a single space inside the
                    // same annotation range.
                    buildAnnotatedString {
                        pushStringAnnotation(
                            tag = "upload allowed",
                            annotation = ""
                        )
                        append(stringResource(R.string.csi_disclaimer_dialog_allowed_input))
                        append(" ")
                        append(stringResource(R.string.csi_disclaimer_dialog_allowed_bold))
                        pop()
                    }
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily
            )
        }

        // The read-more paragraph closes the sheet in both modes; it does not depend on
        // webSearchEnabled.
        ReadMoreSecurityClassificationAndPersonalInformationSensitivity()
    }
}

/**
 * Builds one paragraph with two links whose target URLs come from string resources rather than
 * constants. Each link is styled bold and underlined and opens through the current
 * LocalUriHandler.
 */
@Composable
fun ReadMoreSecurityClassificationAndPersonalInformationSensitivity() {
    val handler = LocalUriHandler.current
    val annotatedString = buildAnnotatedString {
        append(stringResource(R.string.csi_disclaimer_dialog_read_more1))
        append(" ")
        // The first link's URL is the security classification resource, and its visible label is a
        // separate resource.
        withLink(
            LinkAnnotation.Url(
                stringResource(R.string.security_classification_url),
                TextLinkStyles(
                    SpanStyle(
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline
                    )
                ),
                linkInteractionListener = remember(handler) {
                    // Both remember calls use the same key, but remember is tracked by call
                    // position, so each link keeps its own listener instance.
                    LinkInteractionListener { link ->
                        if (link is LinkAnnotation.Url)
                            handler.openUri(link.url)
                    }
                },


                )

        ) { append(stringResource(R.string.csi_disclaimer_dialog_read_more_security_classification)) }
        append(" ")
        // Plain connecting text sits between the two links, with spaces added on both sides.
        append(stringResource(R.string.csi_disclaimer_dialog_read_more2))
        append(" ")
        // The second link points to the personal information security URL resource.
        withLink(
            LinkAnnotation.Url(
                stringResource(R.string.personal_information_security_url),
                TextLinkStyles(
                    SpanStyle(
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline
                    )
                ),
                linkInteractionListener = remember(handler) {
                    LinkInteractionListener { link ->
                        if (link is LinkAnnotation.Url)
                            handler.openUri(link.url)
                    }
                },


                )

        ) { append(stringResource(R.string.csi_disclaimer_dialog_read_more_personal_information_sensitivity)) }
        // The full stop is appended outside the link so it is not underlined.
        append(".")


    }
    Text(
        text = annotatedString,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = gskPrecisionFontFamily
    )
}
