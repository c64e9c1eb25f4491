/*
 * Shows the details of one approval as a list of groups, with a bottom bar for approving,
 * rejecting or opening the source system. An ApprovalGroupsDetailViewModel supplied by Koin holds
 * the state: the groups, the profile, loading, the error, selection and whether the toolbar is
 * enabled. The screen reads that state and sends list selections back to it. Approve and reject
 * taps only set local flags, and those flags show a confirmation dialog or the reject view below
 * the content. A finished approval, or a reject view that reports success, calls onBack.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.model.ApprovalGroup
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalGroupsDetailViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalStatusViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.utils.openLink
import com.tallanix.gpt.digitalassistant.views.TopAppBar
import es.dmoral.toasty.Toasty
import org.koin.androidx.compose.koinViewModel

@Composable
fun ApprovalGroupDetails(
    approval: Approval,
    onBack: () -> Unit
) {
    // koinViewModel returns the instance scoped to the current ViewModelStoreOwner, so every
    // recomposition reads the same model and the same selection.
    val model: ApprovalGroupsDetailViewModel = koinViewModel()
    // The empty-list default means the list can draw before the first fetch finishes; the null
    // check further down only matters if the LiveData itself posts null.
    val groups = model.groups.observeAsState(emptyList())
    val profile = model.profile.collectAsState(null)
    val isLoading = model.isLoading.observeAsState(initial = false)
    val context = LocalContext.current
    // There is no initial value, so this stays null until the model reports an error, and the
    // normal content is shown until then.
    val error = model.isError.observeAsState()
    val isAllSelected = model.isAllSelected.observeAsState(initial = false)
    val isToolbarActionEnabled = model.isToolbarActionEnabled.observeAsState(initial = false)

    val showRejectRequestView = remember {
        mutableStateOf(false)
    }
    val showApproveConfirmAlert = remember {
        mutableStateOf(false)
    }

    val showGroupInfo = remember {
        mutableStateOf(false)
    }

    var selectedGroup: ApprovalGroup? = null

    // The Unit key runs this once when the screen enters composition, not on each recomposition.
    // The fetch happens only when the approval has a system id, and the id it sends is the fixed
    // SAIL_POINT_CERT value.
    LaunchedEffect(Unit) {
        model.getProfile()
        if (approval.systemId != null) {
            model.fetchApprovalDetails(
                context = context,
                systemId = SystemId.SAIL_POINT_CERT,
                entityId = approval.approvalEntityId
            )
        }
    }

    // The Box pads left with the LTR start inset and right with the RTL start inset, which gives
    // the physical left and right insets. No bottom padding is applied.
    Scaffold(
        topBar = {
            TopAppBar(
                title = approval.title,
                onBackClicked = { onBack() },
                enableBack = true
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(
                start = innerPadding.calculateStartPadding(LayoutDirection.Ltr),
                top = innerPadding.calculateTopPadding(),
                end = innerPadding.calculateStartPadding(LayoutDirection.Rtl)
            )) {
            // An error replaces everything below, including the list, the bar, the loader and all
            // dialogs, because those are built only inside the run branch.
            error.value?.let {
                ErrorStateApprovalDetails(modifier = Modifier.fillMaxSize(),it)
            } ?: run {
                Column(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    groups.value?.let { list ->
                        val hasToManyApprovals = model.hasToManyApprovals(approval)

                        // weight(1f) gives the list all the height the bar does not use, which
                        // keeps the bar at the bottom of the Column.
                        ApprovalGroupList(
                            modifier = Modifier.weight(1f),
                            ratifiers = approval.ratifiers,
                            groups = list,
                            selected = isAllSelected.value,
                            showEmptyMessage = hasToManyApprovals,
                            profile = profile.value,
                            onSelectItem = { group, approval ->
                                model.selectApproval(group, approval)
                            },
                            onSelectAll = { grp ->
                                model.selectGroup(grp)
                            },
                            onGroupInfoClick = { group ->
                                selectedGroup = group
                                showGroupInfo.value = true
                            },
                            onAllGroupSelected = {
                                model.selectAllGroup()
                            },
                            onAllGroupDeselected = {
                                model.deselectAllGroup()
                            }
                        )
                    }

                    // The model picks the bar type, warning and title from the approval. For
                    // example, the ApproveReject type with nothing selected follows
                    // isToolbarActionEnabled (false by default), while any other type, such as a
                    // link-only bar, is always enabled.
                    val bottomViewType = model.toolbarType(approval)
                    val toolbarWarningText = model.warningText(context)
                    val toolbarActionEnabled: Boolean =  if (bottomViewType == RequestType.ApproveReject) {
                        isToolbarActionEnabled.value
                    } else true
                    val buttonTitle = model.buttonTitle(context,approval.systemId)
                    // Approve and reject only raise flags for the dialogs below. The plain click
                    // opens actionSourceSystemParentUrl through the context.
                    ApproveRejectBar(
                        type = bottomViewType,
                        warning = toolbarWarningText,
                        buttonTitle = buttonTitle,
                        enabled = toolbarActionEnabled,
                        onApprove = {
                            showApproveConfirmAlert.value = true
                        },
                        onReject = {
                            showRejectRequestView.value = true
                        },
                        onClick = {
                            context.openLink(approval.actionSourceSystemParentUrl)
                        }
                    )
                }


                // The loader is declared after the Column, so inside the Box it draws on top of
                // the list and the bar while loading.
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
                            trackColor = MaterialTheme.colorScheme.surfaceVariant,
                        )
                    }
                }

                if (showGroupInfo.value) {
                    // The info dialog needs both the flag and a group saved by onGroupInfoClick.
                    // Dismissing it clears both.
                    selectedGroup?.let { group ->
                        ApprovalGroupInfo(group.description, onDismiss = {
                            showGroupInfo.value = false
                            selectedGroup = null
                        })
                    }
                }

                // The reject view opens only for an approval with a system id and at least one
                // selected entity. With an empty selection, the flag is reset right away, so the
                // tap has no visible effect.
                if (showRejectRequestView.value) {
                    approval.systemId?.let { systemId ->
                        val selectedIds = model.getSelectedEntityIds()
                        if (selectedIds.isNotEmpty()) {
                            // The detail model is passed as the ApprovalStatusViewModel it
                            // extends, so the reject flow works on the same instance and the same
                            // selection.
                            val statusViewModel: ApprovalStatusViewModel = model
                            RejectRequestView(
                                viewModel = statusViewModel, systemId = systemId,
                                isPlusOneApproval = null, entityIds = selectedIds, onDismiss = {
                                    showRejectRequestView.value = false
                                    if (it) onBack()
                                }
                            )
                        } else {
                            showRejectRequestView.value = false
                        }
                    }
                }

                // Confirming with no system id returns from the lambda without approving.
                // Otherwise approveRequest calls back with a message, which is shown as a success
                // toast before leaving the screen.
                if (showApproveConfirmAlert.value) {
                    ConfirmationView(onDismiss = {
                        showApproveConfirmAlert.value = false
                    }, onConfirm = {
                        val systemId = approval.systemId ?: return@ConfirmationView
                        model.approveRequest(context,systemId) {
                            // Approved
                            Toasty.success(context,it, Toast.LENGTH_LONG,true).show()
                            onBack()
                        }
                    })
                }
            }
        }
    }
}
