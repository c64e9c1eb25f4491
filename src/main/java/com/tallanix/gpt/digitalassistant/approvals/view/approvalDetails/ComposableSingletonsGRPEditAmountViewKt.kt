/*
 * Holds three prebuilt composable pieces for an amount-editing bottom sheet: the standard drag
 * handle, a close icon in the theme's secondary color, and an uppercase submit label for a button
 * row. Each piece reads only resources and theme values, so one instance of each is shared across
 * compositions. The caller decides where each piece goes and what the button does.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

// Shared composable lambda instances used by the GRP edit amount sheet.
object `ComposableSingletons$GRPEditAmountViewKt` {
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        key = -907294230,
        tracked = false
    ) @Composable {
        BottomSheetDefaults.DragHandle()
    } as @Composable () -> Unit

    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        key = -1048748029,
        tracked = false
    ) @Composable {
        // The icon has no click handling of its own; any tap behavior comes from the control that
        // wraps it.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close",
            tint = MaterialTheme.colorScheme.secondary
        )
    } as @Composable () -> Unit

    /**
     * uppercase() follows Kotlin's invariant-locale rules, so the label's casing does not change
     * with the device locale.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = -1192261616,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = stringResource(R.string.submit).uppercase(),
            fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
            fontFamily = gskPrecisionFontFamily
        )
    } as @Composable RowScope.() -> Unit
}
