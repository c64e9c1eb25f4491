/*
 * Shows a group description as centred, semibold text inside a bottom-sheet alert dialog. It
 * passes onDismiss straight to BottomSheetAlertDialog, so the caller decides when the dialog
 * closes. Padding and font size come from integer resources converted to dp and sp, so they are
 * changed in the resources rather than here.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.BottomSheetAlertDialog

/**
 * The function is an expression body, so it returns whatever BottomSheetAlertDialog returns and
 * keeps no state of its own.
 */
@Composable
fun ApprovalGroupInfo(
    description: String,
    onDismiss: () -> Unit
) = BottomSheetAlertDialog(
        onDismiss,
        content = {
            Column(
                modifier = Modifier.padding(
                    top = integerResource(id= R.integer.alert_padding).dp,
                    bottom = integerResource(id= R.integer.alert_padding).dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Full width lets TextAlign.Center centre the description across the whole sheet
                // rather than within the text's own width.
                Text(
                    text = description,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = integerResource(id = R.integer.alert_title_font_size).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    )
