@file:Suppress("EveryComposeFunctionMustHaveAModifier")

package com.tallanix.gpt.digitalassistant.chat.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

// Content of the walkthrough's skip button
internal val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(
                R.string.title_skip
            ),
            fontSize = integerResource(R.integer.font_size_16).sp,
            fontFamily = gskPrecisionFontFamily
        )
    }
