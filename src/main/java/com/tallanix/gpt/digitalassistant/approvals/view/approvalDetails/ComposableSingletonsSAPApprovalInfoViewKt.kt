/*
 * Holds two prebuilt pieces for an approval info bottom sheet: the standard drag handle and a
 * close icon in the theme's secondary color. Neither captures outside values, so each is built
 * once and reused.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the SAP approval info sheet.
object `ComposableSingletons$SAPApprovalInfoViewKt` {
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        key = -1705333695,
        tracked = false
    ) @Composable {
        BottomSheetDefaults.DragHandle()
    } as @Composable () -> Unit

    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        key = -1098369642,
        tracked = false
    ) @Composable {
        // The icon has no visible label, so its contentDescription is the text that accessibility
        // services read for it.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close",
            tint = MaterialTheme.colorScheme.secondary
        )
    } as @Composable () -> Unit
}
