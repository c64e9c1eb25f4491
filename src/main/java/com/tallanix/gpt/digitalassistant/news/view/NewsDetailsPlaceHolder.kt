/*
 * Draws a loading placeholder for news details: a shadowed, outlined box in the theme's outline
 * color with a shimmer layer filling it.
 */
package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.views.ShimmerEffect

@Composable
fun NewsDetailsPlaceHolder(modifier: Modifier) {
    // The caller's modifier comes first in the chain, so its size and padding wrap the shadow,
    // border and background added after it.
    Box(modifier = modifier
        .shadow(
            elevation = 3.dp,
            shape = RoundedCornerShape(10.dp),
            ambientColor = MaterialTheme.colorScheme.outline,
            spotColor = MaterialTheme.colorScheme.outline
        )
        .border(BorderStroke(1.dp,MaterialTheme.colorScheme.outline))
        .background(MaterialTheme.colorScheme.outline)
        .fillMaxSize()){
        // The shimmer's corner radius comes from the integer resource R.integer.padding, read as
        // dp, so a value of 8 gives 8.dp corners.
        ShimmerEffect(modifier = Modifier
            .fillMaxSize()
            .background(
                Color.LightGray, shape = RoundedCornerShape(
                    integerResource(
                        R.integer.padding
                    ).dp
                )
            )
        )
    }
}
