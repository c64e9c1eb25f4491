/*
 * Shows a circular progress spinner centred in all the space it is given, inset by the caller's
 * padding, with track and arc colours taken from the current Material colour scheme.
 */
package com.tallanix.gpt.digitalassistant

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp

@Composable
fun LoadingView(paddingValues: PaddingValues) {
    // The box's TopStart alignment is overridden for the spinner by its own
    // align(Alignment.Center), so the spinner sits centred inside the padded area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        contentAlignment = Alignment.TopStart
    ) {
        // The width is an integer resource read as dp, so changing loader_size resizes the spinner
        // without touching this code.
        CircularProgressIndicator(
            modifier = Modifier
                .width(
                    integerResource(id = R.integer.loader_size).dp
                )
                .align(Alignment.Center),
            color = MaterialTheme.colorScheme.secondary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant
        )
    }
}
