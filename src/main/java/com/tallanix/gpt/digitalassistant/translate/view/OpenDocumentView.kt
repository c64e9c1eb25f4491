/*
 * Draws a tinted panel with a divider, a caption and a full-width outlined button that forwards
 * taps to the caller's onOpenDocument callback. It holds no state of its own; the caller supplies
 * only the outer margins and the click action.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R

/**
 * The four Dp parameters are applied before the background, so they act as outer margins; by
 * default the panel sits 8dp in from each side and flush at top and bottom.
 */
@Composable
fun OpenDocumentView(
    top: Dp = 0.dp,
    bottom: Dp = 0.dp,
    start: Dp = 8.dp,
    end: Dp = 8.dp,
    onOpenDocument: () -> Unit
) {
    // Modifier order matters: the first padding sits outside the tinted background and the fixed
    // 8dp padding sits inside it, so with the defaults the content starts 16dp from the parent's
    // start edge.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(start = start, top = top, end = end, bottom = bottom)
            .background(color = MaterialTheme.colorScheme.secondaryContainer)
            .padding(8.dp)
            .fillMaxWidth()
    ) {
        HorizontalDivider(
            color = MaterialTheme.colorScheme.outlineVariant
        )

        // The top gap comes from an integer resource read as a plain number and turned into dp, so
        // it changes with resources, not code.
        Text(
            text = stringResource(id = R.string.translate_onedrive_output),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontSize = 14.sp,
            modifier = Modifier.fillMaxWidth().padding(
                top = integerResource(R.integer.padding).dp
            )
        )
        // RoundedCornerShape(10) rounds each corner by 10 percent of the button's smaller side,
        // and zero vertical content padding leaves height to the button's minimum size.
        Button(
            onClick = onOpenDocument,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = integerResource(R.integer.padding).dp,
                    bottom = integerResource(R.integer.padding).dp,
                ),
            shape = RoundedCornerShape(10),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.background,
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            contentPadding = PaddingValues(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            border = BorderStroke(
                width = 1.dp, color = MaterialTheme.colorScheme.onBackground
            ),
            // The folder icon and the "open folder" label.
            content = `ComposableSingletons$OpenDocumentViewKt`.lambda_1,
        )
    }
}
