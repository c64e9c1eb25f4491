/*
 * Shows a dropdown menu that exports one chat answer as an Excel, Word or PowerPoint document
 * through the view model, then reacts to the view model's result. Choosing an item starts the
 * export and closes the menu through onDismiss(false). The share sheet or error toast appears
 * later, when the view model's exported Uri or error message flow emits. Whichever menu instance
 * first resets that value to null shares the file through shareFile or shows the error.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.domain.ExportDocumentOptions
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun ExportChatResponseMenu(
    expanded: Boolean,
    viewModel: ConversationViewModel,
    message: String,
    offset: DpOffset,
    onDismiss: (Boolean) -> Unit,
) {
    // The same context is passed to the export call, to shareFile and to the toast, so all three
    // run against the composition's current Android context.
    val context = LocalContext.current
    //collect state from ViewModel
    val exportedUri = viewModel.exportedUri.collectAsState()
    // The error starts as null until the flow emits, so a freshly composed menu never shows a
    // toast on its first frame.
    val errorMessage =  viewModel.errorMessage.collectAsState(null)

    // Handle state changes
    LaunchedEffect(Unit) {
        // Pairing both State reads in one snapshotFlow lets a change to either value trigger the
        // collector. LaunchedEffect(Unit) starts this collector once and keeps it running for as
        // long as the menu stays in composition, even while the menu is collapsed.
        snapshotFlow { Pair(exportedUri.value, errorMessage.value) }
            .distinctUntilChanged()
            .collect { (uri, error) ->
                // Every answer's menu sees the Uri; only the one that sets it back to null shares
                // it. The reset also keeps a later export of the same Uri from being skipped by
                // distinctUntilChanged.
                if (uri != null && viewModel.exportedUriMutableStateFlow.compareAndSet(uri, null)) {
                    shareFile(context, uri)
                }
                // Likewise the error: only the menu that clears it shows it, and clearing it lets an
                // identical later error still produce a toast.
                if (error != null && viewModel.errorMsgMutableStateFlow.compareAndSet(error, null)) {
                    Toasty.error(context, error, Toast.LENGTH_LONG, true).show()
                }
            }
    }

    // Remembered per onDismiss, so recompositions reuse the same dismiss lambda instead of handing
    // DropdownMenu a new one each time.
    val onDismissCallback = remember(onDismiss) {
        { onDismiss(false) }
    }

    val modifier = Modifier
        .background(color = MaterialTheme.colorScheme.background)


    // Tapping outside the menu or pressing back also reports false to the caller, the same as
    // picking an item.
    DropdownMenu(expanded = expanded,
        onDismissRequest = onDismissCallback,
        modifier = modifier,
        offset = offset,) {

        //excel
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.txt_export_menu_excel), color = MaterialTheme.colorScheme.onBackground) },
            onClick = {
                viewModel.exportChatToDocument(message, ExportDocumentOptions.Excel, context)
                onDismiss(false)
            },
            trailingIcon = {
                Icon(painterResource(R.drawable.file_excel_outline), "",
                    tint = Color.Unspecified
                )
            },
        )

        //word
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.txt_export_menu_word), color = MaterialTheme.colorScheme.onBackground) },
            onClick = {
                viewModel.exportChatToDocument(message, ExportDocumentOptions.Word, context)
                onDismiss(false)
            },
            trailingIcon = {
                Icon(painterResource(R.drawable.file_word_outline), "",
                    tint = Color.Unspecified
                )
            },
        )

        //powerpoint
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.txt_export_menu_ppt), color = MaterialTheme.colorScheme.onBackground) },
            onClick = {
                viewModel.exportChatToDocument(message, ExportDocumentOptions.PowerPoint, context)
                onDismiss(false)
            },
            trailingIcon = {
                Icon(painterResource(R.drawable.file_powerpoint_outline), "",
                    tint = Color.Unspecified
                )
            },
        )
    }
}

/**
 * Builds an ACTION_SEND intent for the exported file and opens the system chooser with a title
 * taken from R.string.txt_sharefile.
 */
fun shareFile(context: Context, uri: Uri) {
    // Create the share intent
    val shareIntent = Intent(Intent.ACTION_SEND)
    // The MIME type is looked up through the Intune MAM wrapper around the content resolver. If no
    // type is found, the intent falls back to the wildcard type, so any receiving app is offered.
    val mimeType: String? = MAMContentResolverManagement.getType(context.contentResolver, uri)
    shareIntent.setType(mimeType ?: "*/*")
    // The Uri goes into ClipData as well as EXTRA_STREAM, because the read-permission grant flag
    // applies to Uris carried in ClipData.
    shareIntent.setClipData(ClipData.newRawUri("", uri))
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val chooser = Intent.createChooser(shareIntent, context.getString(R.string.txt_sharefile))
    // NEW_TASK lets startActivity work even when the context is not an Activity.
    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(chooser)
}
