/*
 * Holds two fixed composable lambdas for a bottom sheet. One draws the standard Material 3 drag
 * handle, and the other draws a bold reset label.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

internal object ApprovalFilterComposables {
    val lambda1: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    /**
     * The RowScope receiver means this lambda can only be passed to a row-scoped content slot. The
     * font size is the integer resource read as sp, so a value of 16 gives 16.sp.
     */
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.title_reset),
            fontSize = integerResource(R.integer.bottom_sheet_title_text_size).sp,
            fontWeight = FontWeight.Bold,
            fontFamily = gskPrecisionFontFamily
        )
    }
}
