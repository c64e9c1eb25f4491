/*
 * Renders a dismissible warning banner whose text comes from an HTML string. BannerView parses
 * that string with HtmlCompat into a Spanned, then the toAnnotatedString extension copies the
 * plain text and re-applies link, bold/italic, underline and colour spans as Compose styles.
 * Clicked links go to the callback given to toAnnotatedString, which BannerView wires to
 * LocalUriHandler. The banner's slide-in and slide-out are driven by one remembered
 * MutableTransitionState: it expands on first composition and shrinks when the close icon is
 * tapped.
 */
package com.tallanix.gpt.digitalassistant.views

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 *  Dismissible warning banner showing HTML-formatted text with clickable links.
 */

@Composable
fun BannerView(text: String) {

    // Read here in composable scope because the graphicsLayer block below is a plain lambda, and
    // MaterialTheme cannot be read inside it.
    val onBackgroundColor = MaterialTheme.colorScheme.onBackground

    // While this is false the whole banner stays out of the composition until the state is
    // recreated; the close icon hides the banner through visibleState so the exit animation plays.
    var show by remember { mutableStateOf(true) }
    // Remembered so the same transition survives recomposition; starting at false with target true
    // makes AnimatedVisibility play the expand animation on first appearance instead of showing
    // the banner already open.
    val visibleState = remember {
        MutableTransitionState(false).apply {
            // Start the animation immediately.
            targetState = true
        }
    }

    // Captured during composition because link clicks run later, outside composition, where
    // CompositionLocals cannot be read.
    val urlHandler = LocalUriHandler.current

    if (show) {
        AnimatedVisibility(
            visibleState = visibleState,
            enter = expandVertically(expandFrom = Alignment.Top),
            exit = shrinkVertically(animationSpec = tween(),),
        ) {
            // Remembered so the row's clickable keeps one interaction source across
            // recompositions.
            val interactionSource = remember { MutableInteractionSource() }
            // Modifier order matters: the horizontal padding sits outside the background and
            // shadow, while the vertical padding is inside them. The trailing clickable, with no
            // indication and an empty handler, makes taps on the row do nothing and show no
            // ripple.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = integerResource(R.integer.padding).dp,
                        end = integerResource(R.integer.padding).dp
                    )
                    .background(color = MaterialTheme.colorScheme.background)
                    .graphicsLayer {
                        // graphicsLayer elevation is in pixels, not dp; both shadow colours follow
                        // the theme's onBackground colour.
                        shadowElevation = 5f
                        ambientShadowColor = onBackgroundColor
                        spotShadowColor = onBackgroundColor
                    }
                    .padding(vertical = integerResource(R.integer.padding).dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) { },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weights 0.1, 0.8 and 0.1 split the row width: each icon gets a tenth and the
                // text eight tenths, and size then caps the icon inside its share.
                Icon(
                    painter = painterResource(id = R.drawable.warning_amber_24),
                    contentDescription = stringResource(id = R.string.warning),
                    modifier = Modifier
                        .weight(0.1f)
                        .size(integerResource(R.integer.setting_row_icon_size).dp)
                        .padding(integerResource(R.integer.banner_icon_padding).dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                // The HTML is parsed again on every recomposition; compact mode separates block
                // elements with a single line break.
                Text(
                    text = HtmlCompat.fromHtml(
                        text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        .toAnnotatedString { urlHandler.openUri(it) },
                    modifier = Modifier
                        .weight(0.8f)
                        .padding(integerResource(R.integer.padding).dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = integerResource(R.integer.banner_font_size).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = gskPrecisionFontFamily,
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_close_24),
                    contentDescription = stringResource(id = R.string.close),
                    modifier = Modifier
                        .weight(0.1f)
                        .size(integerResource(R.integer.setting_row_icon_size).dp)
                        .padding(integerResource(R.integer.banner_icon_padding).dp)
                        .clickable {
                            // Only the transition target changes, so the shrink animation runs and
                            // AnimatedVisibility drops the content when it ends; show stays true.
                            visibleState.targetState = false
                        },
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}

/**
 * The Spanned's plain text is appended unchanged, so each span's start and end offsets index the
 * AnnotatedString directly. With the default handler, link clicks do nothing.
 */
fun Spanned.toAnnotatedString(uriHandler: (url: String) -> Unit = {}): AnnotatedString = buildAnnotatedString {
    append(this@toAnnotatedString.toString())

    // Querying with Any::class.java returns every span over the whole text, whatever its type.
    getSpans(0, length, Any::class.java).forEach { span ->

        val start = getSpanStart(span)
        val end = getSpanEnd(span)
        // Only the four span types below are converted; any other span is logged by class name and
        // adds no style.
        when (span) {
            is URLSpan -> {
                val span = span as URLSpan
                // Because a listener is supplied, a click calls uriHandler with the span's URL
                // instead of the link opening by itself. The underline is set both as the link
                // style and as a plain style over the same range.
                addLink(
                    LinkAnnotation.Url(
                        span.url,
                        TextLinkStyles(
                            style = SpanStyle(textDecoration = TextDecoration.Underline)
                        ),
                        LinkInteractionListener { uriHandler.invoke(span.url) }
                    ),
                    start, end
                )
                addStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline), start, end
                )
            }
            is StyleSpan -> {
                val span = span as StyleSpan
                // NORMAL adds nothing, and a style value not listed here also adds nothing, since
                // this when has no else branch.
                when (span.style) {
                    Typeface.NORMAL -> {}
                    Typeface.BOLD -> addStyle(
                        SpanStyle(fontWeight = FontWeight.Bold), start, end
                    )
                    Typeface.ITALIC -> addStyle(
                        SpanStyle(fontStyle = FontStyle.Italic), start, end
                    )
                    Typeface.BOLD_ITALIC -> addStyle(
                        SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic), start, end
                    )
                }
            }
            is UnderlineSpan -> addStyle(
                SpanStyle(textDecoration = TextDecoration.Underline), start, end
            )
            is ForegroundColorSpan -> addStyle(
                SpanStyle(color = Color(span.foregroundColor)), start, end
            )
            else -> Log.d("toAnnotatedString", span.javaClass.toString())
        }
    }
}
