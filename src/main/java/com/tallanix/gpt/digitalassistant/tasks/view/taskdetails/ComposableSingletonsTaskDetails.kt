/*
 * Defines two reusable composable lambdas, run in a RowScope such as a button's content slot, that
 * each draw one centered, semi-bold label in the app's font family; they differ only in the string
 * resource shown.
 */
package com.tallanix.gpt.digitalassistant.tasks.view.taskdetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Font size is read as an integer resource and turned into sp, so each label's size comes from
 * resources rather than from this code.
 */
internal val confirmRejectionButtonText: @Composable RowScope.() -> Unit = {
    val btnFontSize = integerResource(id = R.integer.alert_button_font_size)
    Text(
        text = stringResource(id = R.string.confirm_rejection),
        fontSize = btnFontSize.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = gskPrecisionFontFamily,
        textAlign = TextAlign.Center
    )
}
internal val confirmApprovalButtonText: @Composable RowScope.() -> Unit = {
    val btnFontSize = integerResource(id = R.integer.alert_button_font_size)
    Text(
        text = stringResource(id = R.string.confirm_approval),
        fontSize = btnFontSize.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = gskPrecisionFontFamily,
        textAlign = TextAlign.Center
    )
}
