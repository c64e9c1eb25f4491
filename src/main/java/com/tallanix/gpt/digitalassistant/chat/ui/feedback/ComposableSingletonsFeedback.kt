/*
 * Holds fixed composable lambdas for pieces of a dislike-feedback UI: four reason labels, a drag
 * handle, a close icon, a placeholder label for optional text and a submit label. Each is a val
 * created once on the object and passed by callers as slot content, so no new lambda is built per
 * recomposition. Strings and theme colors are read when the lambda runs, so they follow the
 * current locale and theme.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.feedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

// Shared composable lambdas used by the feedback bottom sheet.
public object `ComposableSingletons$FeedbackKt` {
    /**
     * The four reason labels share color and font; only the string resource differs.
     */
    internal val lambda_1: @Composable() () -> Unit = { Text(stringResource(R.string.feedback_dislike_inaccurate), color = MaterialTheme.colorScheme.onBackground, fontFamily = gskPrecisionFontFamily) }

    internal val lambda_2: @Composable() () -> Unit = { Text(stringResource(R.string.feedback_dislike_unhelpful), color = MaterialTheme.colorScheme.onBackground, fontFamily = gskPrecisionFontFamily) }

    internal val lambda_3: @Composable() () -> Unit = { Text(stringResource(R.string.feedback_dislike_offensive), color = MaterialTheme.colorScheme.onBackground, fontFamily = gskPrecisionFontFamily) }

    internal val lambda_4: @Composable() () -> Unit = { Text(stringResource(R.string.feedback_dislike_other), color = MaterialTheme.colorScheme.onBackground, fontFamily = gskPrecisionFontFamily) }

    internal val lambda_5: @Composable() () -> Unit = { BottomSheetDefaults.DragHandle() }

    /**
     * The close string is the icon's content description for accessibility services.
     */
    internal val lambda_6: @Composable() () -> Unit = { Icon(Icons.Filled.Close, stringResource(R.string.close), tint = MaterialTheme.colorScheme.secondary) }

    /**
     * With no color given, the text takes the content color of whatever slot hosts it.
     */
    internal val lambda_7: @Composable() () -> Unit = { Text(stringResource(R.string.feedback_dislike_other_feedback_optional), fontFamily = gskPrecisionFontFamily) }

    /**
     * The RowScope receiver lets this fill a Row-scoped slot. Font size is an integer resource
     * converted to sp, and text longer than two lines is cut with an ellipsis.
     */
    internal val lambda_8: @Composable() RowScope.() -> Unit = { Text(text = stringResource(R.string.feedback_dislike_other_feedback_submit), color = MaterialTheme.colorScheme.onPrimary, fontSize = integerResource(R.integer.subtopic_section_font_weight).sp, fontWeight = FontWeight.SemiBold, fontFamily = gskPrecisionFontFamily, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2) }
}
