/*
 * Renders a whole named section of an approval's details as one lazy-list item by handing its
 * fields to SectionDetails. Unlike the per-row content, it passes lookups instead of values:
 * download and checkbox status are resolved per field through getDownloadState and
 * getCheckboxState whenever SectionDetails asks. The link, messenger, attachment, permission and
 * checkbox callbacks write into the same kinds of shared mutable state and view model calls used
 * for default-section rows. Both paths therefore react the same way.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalDetailsViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.DownloadState
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.DetailField
import com.tallanix.gpt.digitalassistant.session.data.network.User
import com.tallanix.gpt.digitalassistant.utils.openLink

class ApprovalDetailsSectionItem(
    private val approval: Approval,
    private val section: String,
    private val detailFields: List<DetailField>,
    private val context: Context,
    private val downloadState: State<HashMap<String, DownloadState>>,
    private val viewModel: ApprovalDetailsViewModel,
    private val checkboxState: State<Map<String, Boolean>>,
    private val showMessenger: MutableState<Boolean>,
    private val user: MutableState<User?>,
    private val requestPermission: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope
    ) {
        // Most callbacks are remembered with keys for the values they capture, so the same lambda
        // instance is reused across recompositions while those inputs stay unchanged.
        SectionDetails(
            systemId = approval.systemId,
            name = section,
            detailFields = detailFields,
            onURLClick = remember(context) {
                { url: String ->
                    context.openLink(url)
                }
            },
            messengerClick = remember {
                {
                    // Shows the messenger and stores the clicked user in the caller's state.
                    setApprovalShowMessenger(showMessenger, true)
                    setApprovalUser(user, it)
                }
            },
            getDownloadState = remember(downloadState) {
                {
                    // Returns null when the state map is missing or holds no entry for that
                    // attachment id, and leaves SectionDetails to handle that case.
                    approvalDownloadStates(downloadState)?.get(it)
                }
            },
            openAttachment = remember(approval, viewModel, context) {
                {
                    // Skips null attachment ids, so nothing is downloaded for fields without one.
                    if (it != null) {
                        approvalDownload(approval, viewModel, context, it)
                    }
                }
            },
            onPermissionRequested = remember(viewModel, approval) {
                {
                    // Reports the approval to the view model before exposing the chosen option
                    // through requestPermission.
                    viewModel.permissionRequested(approval.systemId)
                    setApprovalRequestPermission(requestPermission, it)
                }
            },
            getCheckboxState = remember(checkboxState) {
                {
                    // State is keyed by field name alone, so two fields with the same name share
                    // one checkbox. A missing entry reads as unchecked.
                    approvalCheckboxStates(checkboxState)[it.name] == true
                }
            },
            onCheckboxStateChange = remember(viewModel, approval) {
                { checked: Boolean, field: DetailField ->
                    viewModel.setCheckboxState(approval.systemId, field.name, checked)
                }
            }
        )
    }

}
