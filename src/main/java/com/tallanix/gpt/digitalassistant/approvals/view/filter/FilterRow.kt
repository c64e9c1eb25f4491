/*
 * Draws one selectable filter entry as a horizontal row: a checkmark slot, an optional tinted
 * icon, the name and an optional count, with the checked state shown by the checkmark and a
 * heavier font.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.tallanix.gpt.digitalassistant.R

/**
 * Only name and checked are required; with the defaults the row has no icon, no count and a click
 * that does nothing.
 */
@Composable
fun FilterRow(
    name: String,
    count: Int = 0,
    icon: Painter? = null,
    color: Color = Color.Transparent,
    checked: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // The padding comes before clickable, so taps on the outer inset fall outside the click area;
    // when enabled is false, taps are ignored.
    Row(
        modifier = Modifier
            .padding(integerResource(R.integer.inset_end).dp)
            .clickable(onClick = onClick, enabled = enabled),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The checkmark is always laid out and is only made transparent when unchecked, so checked
        // and unchecked rows keep their names aligned.
        Icon(
            painter = painterResource(id = R.drawable.baseline_check_24),
            contentDescription = "Checkmark Icon",
            modifier = Modifier.size(integerResource(R.integer.small_icon_size).dp),
            tint = if (checked) MaterialTheme.colorScheme.onBackground else Color.Transparent
        )

        Spacer(Modifier.size(integerResource(R.integer.padding).dp))

        // With no icon, no space is reserved, so the name starts further left than in rows that
        // have one.
        if (icon != null) {
            Icon(
                painter = icon,
                contentDescription = name + " Icon",
                modifier = Modifier.size(integerResource(R.integer.approval_row_icon_size).dp),
                tint = color
            )
        }

        // The weight gives the name all leftover width, which pushes the count to the row's end; a
        // long name is cut to one line.
        Text(
            text = name,
            modifier = Modifier
                .weight(1f)
                .padding(integerResource(R.integer.padding).dp),
            color = MaterialTheme.colorScheme.onBackground,
            maxLines = 1,
            fontWeight = if (checked) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.titleMedium
        )

        // A count of zero or less shows nothing, so the default of 0 hides it.
        if (count > 0) {
            Text(
                text = count.toString(),
                modifier = Modifier.padding(integerResource(R.integer.padding).dp),
                color = MaterialTheme.colorScheme.onBackground,
                maxLines = 1,
                fontWeight = if (checked) FontWeight.SemiBold else FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}
