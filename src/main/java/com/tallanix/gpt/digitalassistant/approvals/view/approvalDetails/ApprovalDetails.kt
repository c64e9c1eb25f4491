/*
 * Builds the approval details screen. The screen composable turns the view model's LiveData into
 * Compose state and creates remembered UI flags. It passes all of these to ApprovalDetailsContent
 * and shows the returned content inside a Scaffold under a top bar. A one-time effect starts the
 * details fetch. The top-level helpers below read and write those states, download and open
 * attachments, and run the toolbar's Submit or open-link action against the same view model.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalDetailsViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.DownloadState
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.Attachment
import com.tallanix.gpt.digitalassistant.session.data.network.DetailField
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.User
import com.tallanix.gpt.digitalassistant.tasks.view.taskdetails.openFile
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.openLink
import com.tallanix.gpt.digitalassistant.views.BottomSheetAlertDialog
import com.tallanix.gpt.digitalassistant.views.TopAppBar
import es.dmoral.toasty.Toasty
import org.koin.androidx.compose.koinViewModel

/**
 * The approval details screen: loads the details of the approval and hands the screen state to
 * ApprovalDetailsContent. onBack(true) asks the list to refresh.
 */
@Composable
fun ApprovalDetails(approval: Approval, onBack: (Boolean) -> Unit) {
    val viewModel: ApprovalDetailsViewModel = koinViewModel()
    val context = LocalContext.current
    // errorState and sapApprovals are given no initial value, so they read null until their
    // LiveData emits; the other states start from the defaults passed here.
    val errorState = viewModel.isError.observeAsState()
    val downloadState = viewModel.downloadState.observeAsState(hashMapOf())
    val checkboxState = viewModel.checkboxState.observeAsState(emptyMap())
    val sapApprovals = viewModel.sapApprovals.observeAsState()
    val isLoading = viewModel.isLoading.observeAsState(false)
    val isToolbarActionEnabled = viewModel.isToolbarActionEnabled.observeAsState(false)
    // Read so that the screen recomposes when the details arrive.
    viewModel.approvalDetails.observeAsState()
    // The remembered MutableStates keep their values across recompositions and are reset only when
    // the screen leaves composition. The result is invoked with the Scaffold's inner padding
    // below.
    val content = ApprovalDetailsContent(
        viewModel, approval, context, onBack, errorState, downloadState, checkboxState, sapApprovals,
        showMessenger = remember { mutableStateOf(false) },
        user = remember { mutableStateOf(null) },
        requestPermission = remember { mutableStateOf(null) },
        sapApprovalInfo = remember { mutableStateOf(null) },
        showSAPAInfo = remember { mutableStateOf(false) },
        selectedApprovals = remember { mutableStateOf(null) },
        showSAPARejectView = remember { mutableStateOf(false) },
        showApproveConfirmAlert = remember { mutableStateOf(false) },
        isLoading = isLoading,
        isToolbarActionEnabled = isToolbarActionEnabled,
        showRejectRequestView = remember { mutableStateOf(false) }
    )
    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on every
    // recomposition. An approval without a systemId is never fetched.
    LaunchedEffect(Unit) {
        approval.systemId?.let { viewModel.fetchApprovalDetails(context, it, approval.approvalEntityId, approval) }
    }
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = { TopAppBar(approval.title, true, { onBack(false) }) }
    ) { content(it) }
}

/**
 * Asks to confirm the approval; confirming closes the dialog and calls onConfirm.
 */
@Composable
fun ConfirmationView(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    BottomSheetAlertDialog(onDismiss) {
        // onDismiss runs before onConfirm, so the dialog is closed even if onConfirm navigates
        // away or fails.
        TextButton(
            onClick = {
                onDismiss()
                onConfirm()
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = stringResource(R.string.confirm_approval),
                fontSize = integerResource(R.integer.alert_button_font_size).sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = gskPrecisionFontFamily,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The rows of one named section of the details, under the section's name.
 */
@Composable
fun SectionDetails(
    systemId: SystemId?,
    name: String,
    detailFields: List<DetailField>,
    onURLClick: (String) -> Unit,
    messengerClick: (User) -> Unit,
    getDownloadState: (String?) -> DownloadState?,
    openAttachment: (Attachment?) -> Unit,
    onPermissionRequested: (String) -> Unit,
    getCheckboxState: (DetailField) -> Boolean,
    onCheckboxStateChange: (Boolean, DetailField) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        // The download state is looked up by attachment id. A field with no attachment passes
        // null, and a missing entry falls back to DownloadState.None, so every row gets a non-null
        // state.
        detailFields.forEach { field ->
            ApprovalDetailsRow(
                id = systemId,
                field = field,
                downloadState = getDownloadState(field.attachment?.attachmentId) ?: DownloadState.None,
                openLink = onURLClick,
                sendMessage = messengerClick,
                download = openAttachment,
                onOptionSelected = onPermissionRequested,
                isChecked = getCheckboxState(field),
                onCheckedChange = { onCheckboxStateChange(it, field) }
            )
        }
    }
}

/**
 * Returns the map held by the state at the moment of the call; it is typed nullable even though
 * the state holds a non-null map.
 */
fun approvalDownloadStates(state: State<HashMap<String, DownloadState>>): HashMap<String, DownloadState>? = state.value

fun approvalCheckboxStates(state: State<Map<String, Boolean>>): Map<String, Boolean> = state.value

/**
 * Writing the MutableState recomposes every composable that reads it. The two setters below work
 * the same way.
 */
fun setApprovalShowMessenger(state: MutableState<Boolean>, show: Boolean) {
    state.value = show
}

fun setApprovalUser(state: MutableState<User?>, user: User) {
    state.value = user
}

fun setApprovalRequestPermission(state: MutableState<String?>, permission: String) {
    state.value = permission
}

/**
 * Downloads the attachment of the approval and opens it when done; a failure shows its message.
 */
fun approvalDownload(approval: Approval, viewModel: ApprovalDetailsViewModel, context: Context, attachment: Attachment) {
    // Without a systemId nothing is requested and the callback never fires.
    val systemId = approval.systemId ?: return
    // On Success the downloaded file is opened. Any other result shows a toast only when an error
    // message is given, so a failure with a null message is silent.
    viewModel.downloadAttachment(context, systemId, approval.approvalEntityId, attachment) { result, error ->
        if (result == DownloadState.Success) {
            openFile(context, attachment)
        } else error?.let {
            Toasty.error(context, it, Toast.LENGTH_LONG, true).show()
        }
    }
}

/**
 * The toolbar action of the details: Submit sends the SAP decisions (function gets the message),
 * any other type opens the approval link.
 */
fun invokeApprovalDetailsAction(
    type: RequestType,
    approval: Approval,
    model: ApprovalDetailsViewModel,
    context: Context,
    function: (Any?) -> Any?
): Any {
    // Submit acts only for SAP_GRC_ACCESS_REQUEST approvals; for any other system it does nothing.
    if (type == RequestType.Submit) {
        if (approval.systemId == SystemId.SAP_GRC_ACCESS_REQUEST) {
            // The submit result is forwarded to function.
            model.submitSAPApprovalRequest(context, approval.sourceSystemParentId) { function(it) }
        }
    } else {
        // Opens nothing when the view model has no approval link.
        model.approvalLink?.let { context.openLink(it) }
    }
    // Always returns Unit, whatever branch ran or what function returns.
    return Unit
}
