/*
 * Draws a full-width header band whose height, padding and text size come from integer resources
 * turned into dp or sp, with the title in bold over the theme's surface container color.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@Composable
fun HeaderView(title : String){
    // The band's height is fixed by the resource and does not grow with the title, and BottomStart
    // keeps the text on its lower edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(integerResource(R.integer.title_height).dp)
            .background(MaterialTheme.colorScheme.surfaceContainer),
        contentAlignment = Alignment.BottomStart
    ) {
        // The text fills the width and is inset on all four sides by one padding resource.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    integerResource(
                        R.integer.padding
                    ).dp
                ),
            fontWeight = FontWeight.Bold,
            fontSize = integerResource(R.integer.title_font_weight).sp,
            fontFamily = gskPrecisionFontFamily,
        )
    }
}
