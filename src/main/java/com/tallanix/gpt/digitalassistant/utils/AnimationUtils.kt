/*
 * Builds navigation transitions that slide the entering or leaving screen left or right. Each
 * factory returns a lambda over the back-stack transition scope, the form that Navigation
 * Compose's enter and exit parameters take, and all of them share one duration.
 */
package com.tallanix.gpt.digitalassistant.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/**
 * Length in milliseconds of every slide, passed to tween with its default easing.
 */
private const val ANIM_DURATION = 300

/**
 * Each call returns a new lambda, and Left or Right names the direction the content moves toward.
 */
fun slideIntoContainerLeft(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideIntoContainer(
        animationSpec = tween(ANIM_DURATION),
        towards = AnimatedContentTransitionScope.SlideDirection.Left,
    )
}

fun slideIntoContainerRight(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideIntoContainer(
        animationSpec = tween(ANIM_DURATION),

        towards = AnimatedContentTransitionScope.SlideDirection.Right,
    )
}

fun slideOutOfContainerLeft(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutOfContainer(
        animationSpec = tween(ANIM_DURATION),
        towards = AnimatedContentTransitionScope.SlideDirection.Left,
    )
}

fun slideOutOfContainerRight(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
  slideOutOfContainer(
        animationSpec = tween(ANIM_DURATION),
        towards = AnimatedContentTransitionScope.SlideDirection.Right,
    )
}
