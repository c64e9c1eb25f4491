/*
 * Builds button content that pairs a question mark icon with a query-in-chat label. The RowScope
 * receiver lets it fill a button slot. It nests its own Row to add 16 dp of vertical padding and
 * centre both children on each axis.
 */
package com.tallanix.gpt.digitalassistant.documents

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Button content: question mark icon with the query-in-chat label
 */
internal val queryInChatRow: @Composable() (RowScope.() -> Unit) = {
    Row(
        modifier = Modifier.padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The 8 dp end padding separates the icon from the label. Its tint follows the active
        // scheme's onPrimaryContainer colour.
        Icon(
            painter = painterResource(R.drawable.baseline_question_mark_24),
            "",
            modifier = Modifier.padding(end = 8.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )

        // The size is fixed at 12 sp on one line with no overflow set, so text that does not fit
        // is clipped at the edge.
        Text(
            text = stringResource(R.string.manage_documents_query_in_chat),
            fontSize = 12.sp,
            fontFamily = gskPrecisionFontFamily,
            maxLines = 1
        )
    }
}
