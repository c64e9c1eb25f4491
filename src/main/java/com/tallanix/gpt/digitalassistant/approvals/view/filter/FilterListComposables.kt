/*
 * Supplies five fixed composable lambdas, each run as lazy list item content, that draw three
 * filter section headings and two spacers. The headings share one style: light, full-width,
 * start-aligned text whose top padding and size come from integer resources, so changing those
 * resources restyles all three at once. Because they are vals on an object, each lambda is built
 * once and reused on every recomposition.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.filter

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

internal object FilterListComposables {
    /**
     * Resource integers turn into units by direct conversion. A top-padding value of 24 gives
     * 24.dp and a font value of 14 gives 14.sp, while the weight stays fixed at Light.
     */
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.approval_filter_system),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = integerResource(R.integer.setting_section_padding_top).dp),
            fontSize = integerResource(R.integer.setting_section_font_weight).sp,
            fontWeight = FontWeight.Light,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Start
        )
    }

    /**
     * size applies the one padding resource to both width and height, so a value of 8 gives an
     * 8.dp square gap.
     */
    val lambda2: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
    }

    /**
     * Same style as lambda1, with only the string changed, so any style edit must be repeated in
     * all three headings.
     */
    val lambda3: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.approval_filter_sources),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = integerResource(R.integer.setting_section_padding_top).dp),
            fontSize = integerResource(R.integer.setting_section_font_weight).sp,
            fontWeight = FontWeight.Light,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Start
        )
    }

    /**
     * Draws the same square gap as lambda2.
     */
    val lambda4: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
    }

    /**
     * fillMaxWidth together with TextAlign.Start puts the text at the start edge across the whole
     * item width.
     */
    val lambda5: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.approval_filter_requesters),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = integerResource(R.integer.setting_section_padding_top).dp),
            fontSize = integerResource(R.integer.setting_section_font_weight).sp,
            fontWeight = FontWeight.Light,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Start
        )
    }
}
