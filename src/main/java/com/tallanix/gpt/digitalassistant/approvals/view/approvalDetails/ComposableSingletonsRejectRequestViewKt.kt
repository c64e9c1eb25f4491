/*
 * Holds four prebuilt composable pieces for a reject-request flow. Two belong to the sheet itself,
 * a drag handle and a close icon. The other two are labels: an uppercase reject label sized like
 * the other sheet actions, and a centered semibold confirm-rejection label. Each is created once
 * under its own fixed key and reused, since none captures changing values.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

// Shared composable lambda instances used by the reject request sheet.
object `ComposableSingletons$RejectRequestViewKt` {
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        key = 1583517572,
        tracked = false
    ) @Composable {
        BottomSheetDefaults.DragHandle()
    } as @Composable () -> Unit

    /**
     * The secondary tint matches the close icons of the other sheets in this package, so changing
     * the color here alone would make this sheet look different from them.
     */
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        key = 1802991367,
        tracked = false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close",
            tint = MaterialTheme.colorScheme.secondary
        )
    } as @Composable () -> Unit

    /**
     * The string is uppercased after lookup using invariant-locale rules. The integer resource
     * becomes a size in sp that scales with the user's font setting.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = 1610871636,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = stringResource(R.string.reject_request).uppercase(),
            fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
            fontFamily = gskPrecisionFontFamily
        )
    } as @Composable RowScope.() -> Unit

    /**
     * This label uses the same font-size resource, weight, family and alignment as the
     * confirm-approval label, so the two confirmation buttons render alike. Editing that shared
     * resource changes both.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = 2105922053,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = stringResource(R.string.confirm_rejection),
            fontSize = integerResource(R.integer.alert_button_font_size).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center
        )
    } as @Composable RowScope.() -> Unit
}
