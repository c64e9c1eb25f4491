/*
 * Wraps caller content in a Box clipped to rounded corners, with a solid background color and,
 * depending on the flags, a border and a brush background. The caller's modifier comes first, so
 * its size and padding apply outside the clip and the decoration.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.conditional

@Composable
fun RoundedBox(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 10.dp,
    hasBorder: Boolean = false,
    borderWidth: Dp = 1.dp,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    brush: Brush? = null,
    borderColor: Color = MaterialTheme.colorScheme.outline,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable () -> Unit = {}
) {
    // Clip goes first so the background color, the brush and the content are all cut to the same
    // rounded shape.
    val boxModifier = modifier
        .clip(RoundedCornerShape(cornerRadius))
        .background(color = backgroundColor)
        .conditional(hasBorder) {
            // The border reuses cornerRadius so its outline follows the clipped edge.
            this.border(width = borderWidth, color = borderColor, shape = RoundedCornerShape(cornerRadius))
        }
        .conditional(brush != null) {
            // When applied, this brush layer is drawn after backgroundColor, so where the brush is
            // opaque it hides the solid color.
            this.background(brush = brush!!)
        }

    Box(
        modifier = boxModifier,
        contentAlignment = contentAlignment
    ) {
        // Content is laid out by contentAlignment and drawn inside the rounded clip.
        content()
    }
}
