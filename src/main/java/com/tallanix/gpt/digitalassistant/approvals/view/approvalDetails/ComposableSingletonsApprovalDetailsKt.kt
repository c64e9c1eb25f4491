/*
 * Holds one prebuilt composable lambda that draws a centered, semibold confirm-approval label for
 * a button row. The lambda captures no outside values, so one instance is created once and handed
 * to every caller instead of being rebuilt on each recomposition.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.RowScope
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

// Shared composable lambda instances used by the approval details screen.
object `ComposableSingletons$ApprovalDetailsKt` {
    /**
     * With tracked = false, the instance does not record the scopes that call it. That only
     * matters for a lambda whose block can be replaced, and this one never is. The integer
     * resource becomes a size in sp, so the label follows the user's font scale.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = 31919202,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = stringResource(R.string.confirm_approval),
            fontSize = integerResource(R.integer.alert_button_font_size).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center
        )
    } as @Composable RowScope.() -> Unit
}
