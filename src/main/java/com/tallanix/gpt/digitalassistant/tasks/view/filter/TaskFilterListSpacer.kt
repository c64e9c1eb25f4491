package com.tallanix.gpt.digitalassistant.tasks.view.filter

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

/**
 * Slot renderer that adds spacing, sized by the padding resource, in the task filter list.
 */
internal val TaskFilterListSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        Modifier
            .size(integerResource(R.integer.padding).dp)
    )
}
