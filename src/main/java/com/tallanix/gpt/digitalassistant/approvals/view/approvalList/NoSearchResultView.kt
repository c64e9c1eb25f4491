/*
 * Draws the placeholder shown when a search has no matches: a search icon, a heading that repeats
 * the current search text, and a hint line under it. The search text comes from a LiveData on
 * FilterViewModel and is read as Compose state, so the view redraws whenever the text changes.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalList

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R

@Composable
fun NoSearchResultView(viewModel: FilterViewModel) {

    // The state holds an empty string until the LiveData emits, so the first frame shows the plain
    // heading.
    val searchText by viewModel.searchText.observeAsState("")

    // The Box fills the whole screen and pins its content to the top-left instead of centring it
    // vertically.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        // The Column sits at the top, but its children are centred across its width.
        Column(
            Modifier.align(Alignment.TopStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The icon size is read from an integer resource and converted to dp.
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = null, // decorative element
                modifier = Modifier.size(integerResource(id = R.integer.approval_status_icon_size).dp),
                tint = MaterialTheme.colorScheme.outlineVariant,
            )

            Text(
                text = if (searchText.isEmpty()) stringResource(id = R.string.approval_no_result) else stringResource(id = R.string.approval_no_result)+" for \""+searchText+"\"",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(integerResource(id = R.integer.padding).dp),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall
            )

            // The hint uses the same dim colour as the icon and a smaller style, with no extra
            // padding.
            Text(
                text = stringResource(id = R.string.approval_check_spelling),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.outlineVariant,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )

        }
    }
}
