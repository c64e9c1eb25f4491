/*
 * Shows one compliance task: it fetches the task's details through a view model, lists each field
 * with that field's attachment download status, and offers approve and reject actions behind
 * confirmation sheets. The view model's loading, error and download LiveData are observed as
 * state, and its taskDetails value is read directly. Remembered flags decide which overlay is
 * shown. Attachments go through download(), which on success calls openFile to hand the file to
 * another app through a FileProvider URI. The caller's onBack gets true after a successful approve
 * or reject, and false from the top bar.
 */
package com.tallanix.gpt.digitalassistant.tasks.view.taskdetails

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ApprovalDetailsRow
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ApproveRejectBar
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ContactUserView
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ErrorStateApprovalDetails
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.DownloadState
import com.tallanix.gpt.digitalassistant.session.data.network.Attachment
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.User
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskDetailsViewModel
import com.tallanix.gpt.digitalassistant.utils.openLink
import com.tallanix.gpt.digitalassistant.views.BottomSheetAlertDialog
import com.tallanix.gpt.digitalassistant.views.TopAppBar
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import es.dmoral.toasty.Toasty
import org.koin.androidx.compose.koinViewModel

@Composable
fun TaskDetails(task:Compliance,onBack:(isUpdateRequired:Boolean)->Unit){
    val viewModel: TaskDetailsViewModel = koinViewModel()
    val isLoading = viewModel.isLoading.observeAsState(false)
    val downloadState = viewModel.downloadState.observeAsState()
    val context = LocalContext.current
    val errorState =viewModel.isError.observeAsState()
    val showMessenger = remember { mutableStateOf(false) }
    val showRejectRequestView = remember { mutableStateOf(false) }
    val showApproveConfirmAlert = remember { mutableStateOf(false) }
    var messengerUser by remember { mutableStateOf<User?>(null) }
    // The Unit key means the fetch runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.fetchDetails(context,task.systemId,task.complianceOriginalId,task)
    }
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            TopAppBar(task.title, true , { onBack(false) })
        })
    {
        // The end padding comes from calculateStartPadding(Rtl), which gives the physical right
        // inset, so the left and right insets both match the Scaffold's. The bottom is zero
        // because this Scaffold has no bottom bar.
        Box(contentAlignment = Alignment.TopStart,
            modifier = Modifier.fillMaxSize().padding(
                start = it.calculateStartPadding(LayoutDirection.Ltr),
                top = it.calculateTopPadding(),
                end = it.calculateStartPadding(LayoutDirection.Rtl),
                bottom = 0.dp
            ))
        {
            // An error takes priority over the details, and the details are not drawn while it is
            // non-null. The loader and the sheets below sit outside this if/else, so they can
            // still appear over the error view.
            if(errorState.value!=null)
                errorState.value?.let { ErrorStateApprovalDetails(modifier = Modifier.fillMaxSize(), error = it) }
            else viewModel.taskDetails.value?.fields?.let { fields ->
                Box(contentAlignment = Alignment.TopStart,
                    modifier = Modifier.fillMaxSize().padding(bottom = integerResource(R.integer.padding).dp))
                {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // weight(1f) gives the list all the height the bar below does not use,
                        // which keeps the ApproveRejectBar pinned at the bottom of the Column.
                        LazyColumn(
                            modifier = Modifier.weight(1f)
                                .padding(integerResource(R.integer.padding).dp)
                        ) {
                            items(fields.size) { index ->
                                val field = fields[index]
                                // Download states are keyed by attachmentId. A field with no
                                // attachment looks up a null key, and any missing entry falls back
                                // to DownloadState.None below.
                                val fieldDownloadState =
                                    downloadState.value?.get(field.attachment?.attachmentId)
                                ApprovalDetailsRow(
                                    id = task.systemId,
                                    field = field,
                                    downloadState = fieldDownloadState ?: DownloadState.None,
                                    openLink = {
                                        context.openLink(
                                            it
                                        )
                                    },
                                    sendMessage = { user ->
                                        showMessenger.value = true
                                        messengerUser = user
                                    },
                                    download = {
                                        if (it != null)
                                            download(viewModel, task, context, it)
                                    })
                            }
                        }
                        // The action bar appears only when toolbarType returns a non-null type for
                        // this system id. Its secondary click opens sourceSystemURL, and does
                        // nothing when that is null.
                        viewModel.toolbarType(task.systemId)?.let {
                            ApproveRejectBar(
                                type = it,
                                disclaimer = viewModel.disclaimerText(
                                    context,
                                    task.systemId
                                ),
                                warning = viewModel.warningText(context, task.systemId),
                                buttonTitle = viewModel.buttonTitle(context, task.systemId),
                                onApprove = { showApproveConfirmAlert.value = true },
                                onReject = { showRejectRequestView.value = true },
                                onClick = {
                                    viewModel.sourceSystemURL?.let { it1 ->
                                        context.openLink(
                                            it1
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
            }
            // The loader is declared after the content inside the same Box, so it is drawn on top
            // of the details while isLoading is true.
            if (isLoading.value){
                Box(
                    modifier = Modifier.fillMaxSize().align(Alignment.Center)) {
                    CircularProgressIndicator(
                        modifier = Modifier.width(integerResource(R.integer.loader_size).dp).align(Alignment.Center),
                        color = MaterialTheme.colorScheme.secondary,
                        trackColor = MaterialTheme.colorScheme.surfaceVariant,
                    )
                }
            }
            // Both the flag and messengerUser must be set for the contact view to show, and
            // dismissing it clears both so a stale user is not reused.
            if(showMessenger.value)
                messengerUser?.let{ user ->
                    ContactUserView(description = task.description ?:task.title,user = user, onDismiss = {
                        showMessenger.value = false
                        messengerUser = null
                    })
                }
            if(showRejectRequestView.value)
            {
                // Dismissing the sheet only clears the flag, and no request is sent.
                BottomSheetAlertDialog(onDismissRequest = { showRejectRequestView.value = false }){
                    TextButton(
                        onClick = {
                            showRejectRequestView.value = false
                            viewModel.rejectRequest(task.systemId,task.complianceOriginalId) {
                                // The callback passes null on success, and then the screen closes
                                // with onBack(true) so the caller knows to refresh. A non-null
                                // value is a message string, which is shown as an error toast
                                // while the screen stays open.
                                if(it == null) {
                                    Toasty.success(context,context.getString(R.string.rejection_success) ,Toast.LENGTH_LONG,true).show()
                                    onBack(true)
                                }
                                else{
                                    Toasty.error(context,it ,Toast.LENGTH_LONG,true).show()
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(), content = confirmRejectionButtonText)
                }
            }
            if(showApproveConfirmAlert.value)
            {
                // Same flow as the rejection sheet: the flag is cleared before the request, so the
                // sheet closes at once and the result arrives later through the callback.
                BottomSheetAlertDialog(onDismissRequest = { showApproveConfirmAlert.value = false }){
                    TextButton(
                        onClick = {
                            showApproveConfirmAlert.value = false
                            viewModel.approveRequest(task.systemId,task.complianceOriginalId) {
                                // A null result means the approval succeeded, and the screen
                                // closes with onBack(true).
                                if(it == null) {
                                    Toasty.success(context,context.getString(R.string.approval_success) ,Toast.LENGTH_LONG,true).show()
                                    onBack(true)
                                }
                                else{
                                    Toasty.error(context,it ,Toast.LENGTH_LONG,true).show()
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(), content = confirmApprovalButtonText)
                }
            }
        }
    }
}

/**
 * Only DownloadState.Success opens the file. Any other result shows a toast when an error message
 * is present, and does nothing when the message is null.
 */
private fun download(viewModel: TaskDetailsViewModel, task: Compliance, context: Context, field:Attachment){
    viewModel.downloadAttachment(context,task.systemId,task.complianceOriginalId,field){ result, error ->
        if (result == DownloadState.Success) {
            openFile(context, field)
        } else error?.let {
            Toasty.error(context, error, Toast.LENGTH_LONG, true).show()
        }
    }
}

/**
 * Converting the file to a URI and launching the viewer each have their own try block. A failure
 * in either step is logged and nothing is thrown to the caller, so a failed open gives the user no
 * visible feedback.
 */
fun openFile(context: Context, field: Attachment){
    var contentURI: Uri? = null
    try {
        // FileProvider.getUriForFile throws when the authority does not match a provider declared
        // in the manifest, or when the file lies outside that provider's configured paths. In
        // either case contentURI stays null and no intent is sent.
        contentURI = FileProvider.getUriForFile(
            context,
            "com.tallanix.gpt.digitalassistant.provider",
            field.fileURL(context)
        )
    } catch (e: Exception) {
        Log.e("TaskDetails" , "openFile: "+e.message)
    }
    if (contentURI != null) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity. Assigning flags here replaces any earlier flags, and the later
                // addFlags calls add to this value.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                // The MIME type is resolved through the Intune MAM content resolver rather than
                // directly, so the viewer gets a type for the content URI.
                setDataAndType(contentURI, MAMContentResolverManagement.getType(context.contentResolver, contentURI))
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                // The receiving app cannot read a FileProvider content URI unless it is granted
                // read permission through this flag.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // When no installed app can handle the type, startActivity throws
            // ActivityNotFoundException, and the catch below only logs it.
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("TaskDetails" , "Intent ACTION_VIEW: "+e.message)
        }
    }
}
