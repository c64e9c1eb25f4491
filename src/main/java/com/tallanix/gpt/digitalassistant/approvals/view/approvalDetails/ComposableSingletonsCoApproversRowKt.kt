/*
 * Provides a prebuilt row body that draws a group icon, a small gap, a one-line co-approvers label
 * and a flexible spacer. The icon and label are tinted with the theme's outlineVariant color.
 * Callers run it inside a Row and pass the row scope plus a Boolean; nothing drawn here depends on
 * that Boolean.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R

// Shared composable lambda instances used by the co-approvers row.
object `ComposableSingletons$CoApproversRowKt` {
    /**
     * The RowScope receiver is bound to a named parameter, so reaching the weight modifier later
     * needs an explicit with(rowScope) block.
     */
    internal val lambda_1: @Composable RowScope.(Boolean) -> Unit = composableLambdaInstance(
        key = -185526753,
        tracked = false
    ) @Composable { rowScope: RowScope, _: Boolean ->
        Icon(
            painter = painterResource(R.drawable.baseline_groups_24),
            contentDescription = "Icon",
            modifier = Modifier.size(integerResource(R.integer.size_25).dp),
            tint = MaterialTheme.colorScheme.outlineVariant
        )
        // size sets both width and height, so the gap is a square whose side is the padding
        // resource in dp.
        Spacer(
            modifier = Modifier.size(integerResource(R.integer.padding).dp)
        )
        // maxLines = 1 with Ellipsis keeps the label on a single line and cuts long text with an
        // ellipsis instead of wrapping it.
        Text(
            text = stringResource(R.string.co_approvers),
            color = MaterialTheme.colorScheme.outlineVariant,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )
        // A weight of 1f gives this spacer whatever width is left after the unweighted children
        // are measured, which keeps the icon and label packed at the start of the row.
        Spacer(
            modifier = with(rowScope) { Modifier.weight(1f) }
        )
    } as @Composable RowScope.(Boolean) -> Unit
}
