/*
 * Renders the body of the approval detail screen. When the error state is set it shows an error
 * view; otherwise it shows a scrolling list of detail fields and optional SAP approval rows above
 * a bottom area that holds checkbox fields and an approve/reject bar. Field data comes from the
 * view model's approvalDetails, while screen-level flags arrive as Compose State objects owned by
 * the caller. Buttons and dialogs talk only through those MutableState flags: a tap sets a flag,
 * the matching dialog near the end of invoke appears on the next recomposition, and its dismiss
 * callback clears the flag along with any selection it used. Submissions go through the view
 * model, and their success callbacks call onBack(true).
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.integerResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalDetailsViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.DownloadState
import com.tallanix.gpt.digitalassistant.network.error.CustomError
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalRequestStatus
import com.tallanix.gpt.digitalassistant.session.data.network.DataItem
import com.tallanix.gpt.digitalassistant.session.data.network.DetailType
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.User
import com.tallanix.gpt.digitalassistant.utils.openLink
import es.dmoral.toasty.Toasty

/**
 * Holds no state of its own: every flag and selection is a State passed in by the caller, so
 * values written here, such as showApproveConfirmAlert, survive recompositions of this object and
 * are seen by whoever else holds the same State.
 */
class ApprovalDetailsContent(
    private val viewModel: ApprovalDetailsViewModel,
    private val approval: Approval,
    private val context: Context,
    private val onBack: (Boolean) -> Unit,
    private val errorState: State<CustomError?>,
    private val downloadState: State<HashMap<String, DownloadState>>,
    private val checkboxState: State<Map<String, Boolean>>,
    private val sapApprovals: State<List<SAPApproval>?>,
    private val showMessenger: MutableState<Boolean>,
    private val user: MutableState<User?>,
    private val requestPermission: MutableState<String?>,
    private val sapApprovalInfo: MutableState<SAPApproval?>,
    private val showSAPAInfo: MutableState<Boolean>,
    private val selectedApprovals: MutableState<List<SAPApproval>?>,
    private val showSAPARejectView: MutableState<Boolean>,
    private val showApproveConfirmAlert: MutableState<Boolean>,
    private val isLoading: State<Boolean>,
    private val isToolbarActionEnabled: State<Boolean>,
    private val showRejectRequestView: MutableState<Boolean>
) {
    /**
     * As an operator invoke, an instance is called like a composable function, for example
     * content(innerPadding), from inside the caller's scaffold.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Reading the value here subscribes this composable to the error state, so setting or
        // clearing an error switches between the error view and the details on the next
        // recomposition.
        val error = errorState.value
        // Only the left, top and right insets are applied; calculateStartPadding with Rtl returns
        // the right-hand inset, and the bottom inset is not used in this padding.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = innerPadding.calculateStartPadding(LayoutDirection.Ltr),
                    top = innerPadding.calculateTopPadding(),
                    end = innerPadding.calculateStartPadding(LayoutDirection.Rtl),
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The overlays further down sit outside this if/else, so dialogs and the loading
            // spinner can still appear while the error view is shown.
            if (error != null) {
                ErrorStateApprovalDetails(
                    modifier = Modifier.fillMaxSize(), error = error
                )
            } else {
                // When details have not loaded yet, orEmpty turns the null field list into an
                // empty one, so the list shows no detail rows but can still show SAP rows and the
                // toolbar.
                val approvalDetails = viewModel.approvalDetails.value

                val groupedFields = approvalDetails?.fields.orEmpty()

                // Checkbox fields are taken out of the scrolling list and drawn above the action
                // bar, so they stay visible next to the approve button.
                val checkboxFields =
                    groupedFields.filter { it.type == DetailType.Checkbox }

                val otherFields = groupedFields
                        .filter { it.type != DetailType.Checkbox }

                Box(modifier = Modifier.fillMaxSize()) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // weight(1f) gives the list all the height left over after the toolbar
                        // column, which keeps the action area pinned to the bottom of the screen.
                        LazyColumn(
                            modifier = Modifier
                                .weight(1f)
                                .padding(integerResource(R.integer.padding).dp)
                        ) {
                            // Fields in the "default" section come first as individual rows; every
                            // other section is shown afterwards as one grouped item.
                            val defaultFields = otherFields.filter { it.section == "default" }
                            val otherSectionFields = otherFields.filter { it.section != "default" }

                            // Each row receives the whole defaultFields list plus its index, and
                            // the item content picks its field by that index inside the lazy item
                            // scope.
                            items(defaultFields.size) { index ->
                                ApprovalDetailsItemContent(
                                    defaultFields, approval, context, viewModel, downloadState, checkboxState,
                                    showMessenger, user, requestPermission
                                )(this, index)
                            }

                            // groupBy keeps sections in the order they first appear, so with
                            // fields in sections B, A, B the list shows section B with two fields
                            // and then section A with one.
                            val groupedBySection = otherSectionFields.groupBy { it.section }
                            groupedBySection.forEach { (section, fields) ->
                                item {
                                    ApprovalDetailsSectionItem(
                                        approval, section, fields, context, downloadState, viewModel, checkboxState,
                                        showMessenger, user, requestPermission
                                    )(this)
                                }
                            }

                            // The SAP approval block is added as a single final item, and only
                            // when the list is neither null nor empty.
                            val sapApprovalList = sapApprovals.value
                            if (!sapApprovalList.isNullOrEmpty()) {
                                item {
                                    with(
                                        ApprovalDetailsItem(
                                            sapApprovalList, viewModel, approval, sapApprovalInfo, showSAPAInfo,
                                            selectedApprovals, showSAPARejectView, showApproveConfirmAlert
                                        )
                                    ) { invoke() }
                                }
                            }
                        }

                        // A null toolbar type for this system hides the divider, the checkbox
                        // fields and the action bar together.
                        viewModel.toolbarType(approval.systemId)?.let { type ->
                            Column {
                                HorizontalDivider(
                                    modifier = Modifier
                                        .padding(bottom = integerResource(R.integer.padding).dp),
                                    thickness = 0.dp,
                                    color = MaterialTheme.colorScheme.outlineVariant
                                )

                                checkboxFields.forEach { checkbox ->
                                    Box(
                                        modifier = Modifier
                                            .padding(horizontal = integerResource(R.integer.padding).dp)
                                    ) {
                                        CheckboxDetails(
                                            field = checkbox,
                                            openLink = { link -> context.openLink(link) },
                                            isChecked = checkboxState.value[checkbox.name] == true,
                                            onCheckedChange = {
                                                viewModel.setCheckboxState(
                                                    approval.systemId,
                                                    checkbox.name,
                                                    it
                                                )
                                            }
                                        )
                                    }
                                }

                                // The bar is enabled only when nothing is loading and toolbar
                                // actions are allowed; for example, while isLoading is true it
                                // stays disabled whatever isToolbarActionEnabled says.
                                ApproveRejectBar(
                                    type = type,
                                    warning = viewModel.warningText(context, approval.systemId),
                                    enabled = !isLoading.value && isToolbarActionEnabled.value,
                                    hidden = viewModel.isToolbarActionButtonHidden(),
                                    buttonTitle = viewModel.buttonTitle(context, approval.systemId),
                                    onApprove = {
                                        showApproveConfirmAlert.value = true
                                    },
                                    onReject = {
                                        showRejectRequestView.value = true
                                    },
                                    onClick = {
                                        if (type == RequestType.Submit) {
                                            // A Submit-type bar for any other system does nothing
                                            // on click; only SAP GRC access requests are submitted
                                            // from here.
                                            if (approval.systemId == SystemId.SAP_GRC_ACCESS_REQUEST) {
                                                viewModel.submitSAPApprovalRequest(
                                                    context,
                                                    approval.sourceSystemParentId
                                                ) {
                                                    // On success the returned message is shown as a long
                                                    // success toast, and onBack(true) leaves the screen.
                                                    Toasty.success(context, it, Toasty.LENGTH_LONG, true).show()
                                                    onBack(true)
                                                }
                                            }
                                        } else {
                                            // For non-Submit bars the click opens the view model's
                                            // approval link, and nothing happens when no link is
                                            // set.
                                            viewModel.approvalLink?.let { link ->
                                                context.openLink(link)
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }

            // Declared after the content inside the same Box, so the spinner is drawn on top of
            // the list and toolbar.
            if (isLoading.value) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center)
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .width(integerResource(R.integer.loader_size).dp)
                            .align(Alignment.Center),
                        color = MaterialTheme.colorScheme.secondary,
                        trackColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                }
            }
            // The info view needs both the flag and a selected SAP approval; with the flag set but
            // no approval, nothing is shown.
            if (showSAPAInfo.value) {
                sapApprovalInfo.value?.let {
                    // Dismissing clears the flag and the selected approval together, so the next
                    // open starts without a stale selection.
                    SAPApprovalInfoView(it.approval) {
                        showSAPAInfo.value = false
                        sapApprovalInfo.value = null
                    }
                }
            }
            // The key passed to the reject view is the one shared by the most selections; for
            // example, keys K1, K1, K2 count to K1=2 and K2=1, so K1 is used.
            if (showSAPARejectView.value) {
                selectedApprovals.value?.let { selectedApprovals ->
                    // The key shared by most of the selected approvals
                    SAPRejectRequestView(
                        SAPApprovalGrouping(selectedApprovals)
                            .eachCount()
                            .maxBy { it.value }
                            .key,
                        onDismiss = {
                            showSAPARejectView.value = false
                            this@ApprovalDetailsContent.selectedApprovals.value = null
                            if (it != null)
                                viewModel.updateSAPApprovals(
                                    approval.systemId,
                                    selectedApprovals,
                                    ApprovalStatus.Reject,
                                    it
                                )
                        }
                    )
                }
            }
            // The contact view needs a user as well as the flag; closing it resets both so a later
            // tap must supply a user again.
            if (showMessenger.value) {
                user.value?.let {
                    ContactUserView(
                        description = approval.description,
                        user = it,
                        onDismiss = {
                            showMessenger.value = false
                            user.value = null
                        })
                }
            }
            // Without a system id, no reject view is composed even though the flag stays set.
            if (showRejectRequestView.value) {
                approval.systemId?.let {
                    RejectRequestView(
                        viewModel,
                        it,
                        viewModel.isPlusOneApproval(),
                        listOf(approval.approvalEntityId)
                    ) { success ->
                        showRejectRequestView.value = false
                        // A failed rejection only closes the view and keeps the user on this
                        // screen; success leaves it with onBack(true).
                        if (success)
                            onBack(true)
                    }
                }
            }
            // The approve confirmation has two paths: GRP requests first edit an amount, and every
            // other system gets a plain confirmation dialog.
            if (showApproveConfirmAlert.value) {
                // When getGRPInputInfo returns null, no dialog is composed for GRP even though the
                // flag stays true.
                if (approval.systemId == SystemId.GRP) {
                    viewModel.getGRPInputInfo()?.let {
                        // The award categories pair is read twice, passing its second element
                        // before its first; the values come straight from the view model.
                        GRPEditAmountView(
                            it,
                            viewModel.getGrpAwardCategories().second,
                            viewModel.getGrpAwardCategories().first,
                            viewModel.getAwardReason(),
                            viewModel.isPlusOneApproval(),
                            {
                                // Cancelling only hides the dialog; no request is sent.
                                showApproveConfirmAlert.value = false
                            },
                            onAmountConfirmed =
                                { amount, category, reason, isPlusOneApproval ->
                                    viewModel.submitApprovalRequest(
                                        context = context,
                                        systemId = approval.systemId,
                                        listOf(
                                            ApprovalRequestStatus(
                                                true,
                                                "",
                                                listOf(
                                                    DataItem(
                                                        key = "amount",
                                                        type = "number",
                                                        value = amount
                                                    ),
                                                    DataItem(
                                                        key = "reason",
                                                        type = "string",
                                                        value = reason
                                                    ),
                                                    DataItem(
                                                        key = "awardCategoryCode",
                                                        type = "string",
                                                        value = category
                                                    ),
                                                    DataItem(
                                                        key = "isPlusOneApproval",
                                                        type = "string",
                                                        value = isPlusOneApproval.toString()
                                                    )
                                                ),
                                                approval.approvalEntityId
                                            )
                                        )
                                    ) {
                                        // Success shows the returned message as a long toast and
                                        // leaves the screen with onBack(true).
                                        Toasty.success(context, it, Toasty.LENGTH_LONG, true).show()
                                        onBack(true)
                                    }
                                })
                    }
                } else {
                    // For SAP GRC access requests, confirming approves the selected SAP rows in
                    // the view model; other systems submit one approval for this request's entity
                    // id.
                    ConfirmationView(
                        onDismiss = {
                            showApproveConfirmAlert.value = false
                        },
                        onConfirm = {
                            approval.systemId?.let { systemId ->
                                if (systemId == SystemId.SAP_GRC_ACCESS_REQUEST) {
                                    // The approve update runs only when there is a selection; with
                                    // none, confirming just clears the selection.
                                    selectedApprovals.value?.let {
                                        viewModel.updateSAPApprovals(
                                            approval.systemId,
                                            it,
                                            ApprovalStatus.Approve
                                        )
                                    }
                                    // Cleared after the update so the same rows are not approved
                                    // again by a later confirmation.
                                    selectedApprovals.value = null
                                } else {
                                    // SharePoint approvals need the requested permission
                                    val permissionItem = if (systemId == SystemId.SHAREPOINT) {
                                        // For SharePoint, no permission chosen means return@let
                                        // leaves the confirm handler without submitting anything.
                                        val permission = requestPermission.value ?: return@let
                                        DataItem(
                                            key = "permission",
                                            type = "string",
                                            value = permission
                                        )
                                    } else null
                                    // Systems other than SharePoint send a null data list, because
                                    // permissionItem is null and the let is skipped.
                                    viewModel.submitApprovalRequest(
                                        context = context,
                                        systemId = systemId,
                                        listOf(
                                            ApprovalRequestStatus(
                                                true,
                                                "",
                                                permissionItem?.let { listOf(it) },
                                                approval.approvalEntityId
                                            )
                                        )
                                    ) {
                                        // The success message is shown as a long toast before
                                        // onBack(true) leaves the screen.
                                        Toasty.success(context, it, Toasty.LENGTH_LONG, true).show()
                                        onBack(true)
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
