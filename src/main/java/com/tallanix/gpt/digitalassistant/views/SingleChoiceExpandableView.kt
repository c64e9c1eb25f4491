/*
 * Builds a radio-button list inside an ExpandableView: the header shows the icon and label, and
 * itemContent draws one row per entry of initialOptions. The chosen index lives only in this
 * composable's remembered state. The caller learns it through onSelected but cannot set or reset
 * it.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/** One option of a [SingleChoiceExpandableView]; a disabled option is shown but can't be chosen. */
data class SingleChoiceItem(val text: String, val enabled: Boolean)

/**
 * An [ExpandableView] whose header is an icon and a label and whose items are the options, one of
 * which can be chosen at a time; choosing one reports its index to onSelected.
 */
@Composable
fun SingleChoiceExpandableView(
    modifier: Modifier,
    startMargin: Dp,
    bottomMargin: Dp,
    endMargin: Dp,
    label: String,
    initialOptions: List<SingleChoiceItem>,
    @DrawableRes painter: Int,
    onSelected: (Int) -> Unit
) {
    /**
     * Starts at -1, which matches no index, so nothing is checked at first. Remembered without
     * keys, so it outlives a change to initialOptions; an index beyond a shorter list simply
     * matches no row.
     */
    var selectedIndex by remember { mutableIntStateOf(-1) }
    /**
     * Read once, because both the header and item lambdas use it for text and icon tint.
     */
    val onBackground = MaterialTheme.colorScheme.onBackground

    /**
     * itemCount passes the number of options, and itemContent reads initialOptions[index], so it
     * relies on getting only indices below that count.
     */
    ExpandableView(
        modifier = modifier.padding(bottom = bottomMargin),
        itemCount = initialOptions.size,
        header = {
            Icon(
                painter = painterResource(painter),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = integerResource(R.integer.padding).dp)
                    .size(integerResource(R.integer.disclosure_icon_size).dp),
                tint = onBackground
            )
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = onBackground,
                fontWeight = FontWeight.SemiBold,
                fontFamily = gskPrecisionFontFamily
            )
        },
        itemContent = { index ->
            val option = initialOptions[index]
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = startMargin, end = endMargin)
                    .selectable(
                        selected = index == selectedIndex,
                        enabled = option.enabled,
                        role = Role.RadioButton
                    ) {
                        // The state is set before onSelected runs, so the row shows as checked on
                        // the next recomposition whatever the callback does. Tapping the
                        // already-chosen row calls onSelected again with the same index.
                        selectedIndex = index
                        onSelected(index)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick = null leaves the row's selectable as the only click target, so a tap
                // anywhere on the row goes through the handler above. A disabled option never
                // reaches it.
                RadioButton(selected = index == selectedIndex, onClick = null, enabled = option.enabled)
                // A disabled option's text takes the outlineVariant colour instead of
                // onBackground.
                Text(
                    text = option.text,
                    modifier = Modifier.padding(start = integerResource(R.integer.padding).dp),
                    color = if (option.enabled) onBackground else MaterialTheme.colorScheme.outlineVariant,
                    fontFamily = gskPrecisionFontFamily
                )
            }
        }
    )
}
