package com.tallanix.gpt.digitalassistant.views.swipebox

import androidx.compose.animation.core.tween
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt

/** Where a swipe box rests: start actions shown, closed, or end actions shown. */
enum class DragAnchors { Start, Center, End }

/** Which sides of a swipe box can be swiped open. */
enum class SwipeDirection { StartToEnd, EndToStart, Both }

/** A drag state for [AnchoredDragBox] that starts closed (at [DragAnchors.Center]). */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun rememberAnchoredDraggableState(): AnchoredDraggableState<DragAnchors> {
    val density = LocalDensity.current
    val decayAnimationSpec = rememberSplineBasedDecay<Float>()
    return remember {
        AnchoredDraggableState(
            initialValue = DragAnchors.Center,
            positionalThreshold = { distance -> distance * 0.5f },
            velocityThreshold = { with(density) { 100.dp.toPx() } },
            snapAnimationSpec = tween(),
            decayAnimationSpec = decayAnimationSpec,
        )
    }
}

/**
 * A row that can be swiped sideways to show actions behind it: swiping towards the end shows the
 * start actions (startSwipeMinWidth wide), swiping towards the start shows the end actions. The
 * action lambdas get the drag state and their width; the content gets the drag state, whether
 * actions are showing, and how far it is swiped.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AnchoredDragBox(
    modifier: Modifier = Modifier,
    state: AnchoredDraggableState<DragAnchors>,
    swipeDirection: SwipeDirection,
    startSwipeMinWidth: Dp = 0.dp,
    startSwipeAnchorsContent: @Composable RowScope.(AnchoredDraggableState<DragAnchors>, Dp) -> Unit = { _, _ -> },
    endSwipeMinWidth: Dp,
    endSwipeAnchorsContent: @Composable RowScope.(AnchoredDraggableState<DragAnchors>, Dp) -> Unit,
    content: @Composable BoxScope.(AnchoredDraggableState<DragAnchors>, Boolean, Dp) -> Unit,
) {
    val density = LocalDensity.current
    val swipeToEnd = swipeDirection != SwipeDirection.EndToStart
    val swipeToStart = swipeDirection != SwipeDirection.StartToEnd
    val startWidthPx = with(density) { startSwipeMinWidth.toPx() }
    val endWidthPx = with(density) { endSwipeMinWidth.toPx() }
    LaunchedEffect(state, swipeDirection, startWidthPx, endWidthPx) {
        state.updateAnchors(DraggableAnchors {
            if (swipeToEnd) DragAnchors.Start at startWidthPx
            DragAnchors.Center at 0f
            if (swipeToStart) DragAnchors.End at -endWidthPx
        })
    }
    // No offset until the anchors are set.
    val offset = state.offset.takeUnless { it.isNaN() } ?: 0f

    Box(modifier.clipToBounds()) {
        if (swipeToEnd) {
            Box(Modifier.matchParentSize(), contentAlignment = Alignment.CenterStart) {
                Row(Modifier.width(startSwipeMinWidth).fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                    startSwipeAnchorsContent(state, startSwipeMinWidth)
                }
            }
        }
        if (swipeToStart) {
            Box(Modifier.matchParentSize(), contentAlignment = Alignment.CenterEnd) {
                Row(Modifier.width(endSwipeMinWidth).fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                    endSwipeAnchorsContent(state, endSwipeMinWidth)
                }
            }
        }
        Box(
            Modifier
                .offset { IntOffset(offset.roundToInt(), 0) }
                .anchoredDraggable(state, Orientation.Horizontal)
                .background(MaterialTheme.colorScheme.background)
        ) {
            content(state, offset != 0f, with(density) { abs(offset).toDp() })
        }
    }
}

/** One action behind an [AnchoredDragBox]: a tappable coloured cell with a centred icon. */
@Composable
fun RowScope.SwipeIcon(
    icon: Painter,
    description: String,
    tint: Color,
    background: Color,
    iconSize: Dp,
    onClick: () -> Unit
) {
    Box(
        Modifier
            .weight(1f)
            .fillMaxHeight()
            .background(background)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(painter = icon, contentDescription = description, tint = tint, modifier = Modifier.size(iconSize))
    }
}

/** [SwipeIcon] for a vector icon. */
@Composable
fun RowScope.SwipeIcon(
    icon: ImageVector,
    description: String,
    tint: Color,
    background: Color,
    iconSize: Dp,
    onClick: () -> Unit
) = SwipeIcon(rememberVectorPainter(icon), description, tint, background, iconSize, onClick)
