/*
 * Renders an ExpandableView section with a co-approvers header and a single item holding every
 * ratifier's name. The caller supplies the list, and it is turned into text again on each
 * composition. No state is kept here.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Ratifier
import com.tallanix.gpt.digitalassistant.views.ExpandableView

@Composable
fun CoApproversRow(ratifiers: List<Ratifier>){
    // itemCount is 1 because all names are merged into one comma-separated string rather than
    // shown one item per ratifier. For example, names A and B give "A, B", and an empty list gives
    // a row with empty text.
    ExpandableView(modifier = Modifier.fillMaxWidth(),
        itemCount = 1,
        verticalAlignment = Alignment.CenterVertically,
        header = {
            Text( stringResource(R.string.co_approvers),
                color = MaterialTheme.colorScheme.onBackground,
                style =  MaterialTheme.typography.bodyMedium
            ) },
        itemContent = {
        val names = ratifiers.joinToString(", ") { it.name.toString() }
        Row(modifier = Modifier.fillMaxWidth()
            .padding(
                start = integerResource(R.integer.inset_end).dp,
                end = integerResource(R.integer.inset_end).dp,
            )
            .background(MaterialTheme.colorScheme.outlineVariant),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The Row's padding comes before its background, so the shading sits inside the
            // inset_end margin on both sides. This Text's own padding then keeps the names off the
            // shaded edge.
            Text(
                names,
                modifier = Modifier
                    .padding(
                        integerResource(R.integer.padding).dp
                    ),
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Left,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    })
}
