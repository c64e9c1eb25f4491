/*
 * Holds three prebuilt pieces for a rejection sheet: a drag handle, a secondary-tinted close icon,
 * and an uppercase save label for the action button. Their styling matches the same slots in the
 * edit-amount and reject-request sheets; only the label text differs.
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

// Shared composable lambda instances used by the SAP reject request sheet.
object `ComposableSingletons$SAPRejectRequestViewKt` {
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        key = -626988012,
        tracked = false
    ) @Composable {
        BottomSheetDefaults.DragHandle()
    } as @Composable () -> Unit

    /**
     * The icon is painted from the built-in Close vector, so it needs no drawable resource.
     */
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        key = -1080401579,
        tracked = false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close",
            tint = MaterialTheme.colorScheme.secondary
        )
    } as @Composable () -> Unit

    /**
     * Only the string resource differs from the submit and reject labels elsewhere in this
     * package. The font-size resource, font family and uppercase conversion are the same in each,
     * so restyling these labels means changing every copy.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = 288126568,
        tracked = false
    ) @Composable { _: RowScope ->
        Text(
            text = stringResource(R.string.save).uppercase(),
            fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
            fontFamily = gskPrecisionFontFamily
        )
    } as @Composable RowScope.() -> Unit
}
