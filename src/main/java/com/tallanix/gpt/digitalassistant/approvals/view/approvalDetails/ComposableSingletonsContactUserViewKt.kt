/*
 * Holds one shared drag-handle composable that can be passed as a bottom sheet's handle slot
 * without building a new lambda each time.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the contact user sheet.
object `ComposableSingletons$ContactUserViewKt` {
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        key = -902646480,
        tracked = false
    ) @Composable {
        BottomSheetDefaults.DragHandle()
    } as @Composable () -> Unit
}
