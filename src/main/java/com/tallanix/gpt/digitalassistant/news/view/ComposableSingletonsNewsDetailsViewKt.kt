/*
 * Holds a stored composable lambda that renders PlaceHolderView as lazy-list item content.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val newsDetailsLambda1: @Composable LazyItemScope.() -> Unit =
    { PlaceHolderView() }
