/*
 * Animates a typing indicator. One infinite transition drives three float offsets staggered by 200
 * ms, and each offset lifts one small circle upwards. The row's top padding equals the jump
 * height, so the lifted dots have room above them.
 */
package com.tallanix.gpt.digitalassistant.ui

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The gap between the typing dots, also used as a small gap between rows. */
val spaceBetween = 4.dp

private val dotSize = 8.dp
/**
 * The jump height in dp, used both as the row's top padding and as the keyframe peak.
 */
private const val dotJump = 6f

/** Three dots that hop one after the other, shown while an answer is being written. */
@Composable
fun DotsTyping() {
    val transition = rememberInfiniteTransition(label = "dotsTyping")
    val firstOffset by dotOffset(transition, 0)
    // Delays of 0, 200 and 400 ms inside the shared 1200 ms cycle make the dots rise in turn from
    // left to right.
    val secondOffset by dotOffset(transition, 200)
    val thirdOffset by dotOffset(transition, 400)

    Row(modifier = Modifier.padding(top = dotJump.dp), verticalAlignment = Alignment.CenterVertically) {
        Dot(firstOffset)
        Spacer(Modifier.width(spaceBetween))
        Dot(secondOffset)
        Spacer(Modifier.width(spaceBetween))
        Dot(thirdOffset)
    }
}

@Composable
private fun dotOffset(transition: InfiniteTransition, delayMillis: Int) = transition.animateFloat(
    initialValue = 0f,
    targetValue = 0f,
    animationSpec = infiniteRepeatable(keyframes {
        // For the second dot (delay 200): it rests until 200 ms, peaks at 6 dp at 500 ms, is back
        // at 0 by 800 ms, and rests until the cycle restarts at 1200 ms.
        durationMillis = 1200
        0f at delayMillis
        dotJump at delayMillis + 300
        0f at delayMillis + 600
    }),
    label = "dot"
)

/**
 * The offset is negated because y grows downwards, so a positive animated value moves the dot up.
 * offset shifts only the drawing, not the layout, so the row does not move.
 */
@Composable
private fun Dot(offset: Float) = Spacer(
    Modifier
        .size(dotSize)
        .offset(y = -offset.dp)
        .background(MaterialTheme.colorScheme.secondary, CircleShape)
)
