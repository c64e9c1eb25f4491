/*
 * Holds one prebuilt edit icon drawn from a drawable resource and tinted with onBackground, used
 * as the content of an edit control in the row.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource

import com.tallanix.gpt.digitalassistant.R

// Shared composable lambda instances used by the SAP row.
object `ComposableSingletons$SAPRowViewKt` {
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        key = -719815258,
        tracked = false
    ) @Composable {
        // The tint replaces the drawable's own colors, so the icon follows whatever color scheme
        // is current.
        Icon(
            painter = painterResource(R.drawable.outline_edit_24),
            contentDescription = "Edit Button",
            tint = MaterialTheme.colorScheme.onBackground
        )
    } as @Composable () -> Unit
}
