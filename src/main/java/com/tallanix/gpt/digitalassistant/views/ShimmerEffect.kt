/*
 * Draws a moving highlight over a box. An infinite transition drives a progress value from 0 to 1,
 * and each draw turns it into the position of a diagonal gradient band.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * A loading placeholder: the box the modifier describes (size, background), with a light band
 * sweeping across it again and again.
 */
@Composable
fun ShimmerEffect(modifier: Modifier) {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // With linear easing and the default restart mode, progress climbs from 0 to 1 in 1000 ms and
    // then jumps back to 0, so the band moves at constant speed.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = LinearEasing)),
        label = "shimmer"
    )
    Box(modifier.drawWithContent {
        drawContent()
        // Maps progress onto -width to +width. For example, a 200 px wide box at progress 0.25
        // gives shift = (0.5 - 1) * 200 = -100, so the band starts half a width left of the box.
        val shift = (progress * 2f - 1f) * size.width
        drawRect(
            Brush.linearGradient(
                colors = listOf(Color.Transparent, Color.White.copy(alpha = 0.4f), Color.Transparent),
                start = Offset(shift, 0f),
                end = Offset(shift + size.width, size.height)
            )
        )
    })
}
