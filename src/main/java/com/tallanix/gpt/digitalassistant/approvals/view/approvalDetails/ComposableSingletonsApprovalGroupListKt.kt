/*
 * Supplies one fixed composable lambda for a lazy list item that shows a full-width title line
 * taken from a string resource. The lambda reads only resources and theme typography at
 * composition time, so one shared instance serves every list that places it. Its text still
 * follows the current configuration and theme.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R

// Shared composable lambda instances used by the approval group list.
object `ComposableSingletons$ApprovalGroupListKt` {
    /**
     * The same inset resource pads all four sides of the text. TextAlign.Left keeps the text on
     * the physical left even in right-to-left layouts, unlike TextAlign.Start.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        key = 458529440,
        tracked = false
    ) @Composable { _: LazyItemScope ->
        Text(
            text = stringResource(R.string.approvals_999),
            modifier = Modifier
                .fillMaxWidth()
                .padding(integerResource(R.integer.inset_end).dp),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Left,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium
        )
    } as @Composable LazyItemScope.() -> Unit
}
