/*
 * Builds button content that pairs an upload-file icon with an upload label. As in the
 * query-in-chat row, an inner Row adds 16 dp of vertical padding and centres both children.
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

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * Button content: upload icon with the OneDrive upload label
 */
internal val uploadOneDriveRow: @Composable() (RowScope.() -> Unit) = {
    Row(
        modifier = Modifier.padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The icon is tinted with the scheme's onBackground colour and padded 8 dp at its end.
        Icon(
            painter = painterResource(R.drawable.ic_upload_file_24),
            "",
            modifier = Modifier.padding(end = 8.dp),
            tint = MaterialTheme.colorScheme.onBackground
        )

        // No size or line limit is set here, so the current text style's size applies and the
        // label may wrap.
        Text(
            text = stringResource(R.string.upload_one_drive),
            fontFamily = gskPrecisionFontFamily
        )
    }
}
