/*
 * Renders one row of an approval's default detail section inside a lazy list. The instance holds
 * the approval, its view model and shared Compose state. invoke looks up the field at the given
 * index, reads that field's download and checkbox status from the shared state, and passes them to
 * ApprovalDetailsRow together with callbacks. Those callbacks write back into the caller's mutable
 * state (messenger visibility, target user, requested permission) or into the view model, so the
 * surrounding screen reacts to each interaction.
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
import com.tallanix.gpt.digitalassistant.session.data.network.DetailType
import com.tallanix.gpt.digitalassistant.session.data.network.User
import com.tallanix.gpt.digitalassistant.utils.openLink

class ApprovalDetailsItemContent(
    private val defaultSectionFields: List<DetailField>,
    private val approval: Approval,
    private val context: Context,
    private val viewModel: ApprovalDetailsViewModel,
    private val downloadState: State<HashMap<String, DownloadState>>,
    private val checkboxState: State<Map<String, Boolean>>,
    private val showMessenger: MutableState<Boolean>,
    private val user: MutableState<User?>,
    private val requestPermission: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // index must lie within defaultSectionFields, or this lookup throws.
        val field = defaultSectionFields[index]
        val systemId = approval.systemId
        val attachmentId = field.attachment?.attachmentId
        // A field without an attachment gives a null id and so no entry. A missing map or a
        // missing entry both fall back to DownloadState.None when the row is built.
        val downloadState = approvalDownloadStates(downloadState)?.get(attachmentId)
        // Only Checkbox fields can appear checked. A name absent from the map gives null, which
        // the comparison with true treats as unchecked.
        val checked = field.type == DetailType.Checkbox && approvalCheckboxStates(checkboxState)[field.name] == true

        ApprovalDetailsRow(
            id = systemId,
            field = field,
            downloadState = downloadState ?: DownloadState.None,
            openLink = remember(context) {
                { s ->
                    context.openLink(s)
                }
            },
            sendMessage = remember {
                {
                    // Shows the messenger and records which user it targets, both in state owned
                    // by the caller.
                    setApprovalShowMessenger(showMessenger, true)
                    setApprovalUser(user, it)
                }
            },
            download = remember(approval, viewModel, context) {
                {
                    // A null attachment id is ignored, so no download starts.
                    if (it != null) {
                        approvalDownload(approval, viewModel, context, it)
                    }
                }
            },
            onOptionSelected = remember(viewModel, approval) {
                {
                    // The view model learns which approval asked before the chosen option is
                    // stored in requestPermission for the caller to act on.
                    viewModel.permissionRequested(approval.systemId)
                    setApprovalRequestPermission(requestPermission, it)
                }
            },
            isChecked = checked,
            onCheckedChange = remember(viewModel, approval, field) {
                { isChecked ->
                    viewModel.setCheckboxState(approval.systemId, field.name, isChecked)
                }
            }

        )
    }
}
