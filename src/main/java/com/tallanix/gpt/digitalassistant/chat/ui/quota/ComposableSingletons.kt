/*
 * Provides reusable composable lambdas for the quota bottom sheet. Each is created once as a val,
 * so callers share one instance rather than building a new lambda on every composition. They hold
 * no state of their own and read only theme and resource values.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.quota

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

object ComposableSingletons {
    /**
     * The button label is a RowScope extension so it fits a button's content slot. Its font size
     * comes from an integer resource, and text longer than two lines is cut with an ellipsis.
     */
    object ChatQuotasViewKt {
        // Drag handle of the quota bottom sheet
        internal val lambda1: @Composable (() -> Unit) = {
            BottomSheetDefaults.DragHandle()
        }

        // Close icon of the quota sheet
        internal val lambda2: @Composable (() -> Unit) = {
            Icon(Icons.Filled.Close, "Close")
        }

        // Label of the "request more quota" button
        internal val lambda3: @Composable RowScope.() -> Unit = {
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
