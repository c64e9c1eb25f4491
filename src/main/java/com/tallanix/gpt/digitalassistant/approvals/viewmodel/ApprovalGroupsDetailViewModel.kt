/*
 * ViewModel for a grouped approval detail screen. It loads groups of approvals, tracks selection
 * for each group and each member, and submits the selected members for approval.
 * fetchApprovalDetails publishes the sorted groups. The selection methods copy the list, publish
 * an empty list, mutate the groups in place, republish the list and then recompute the toolbar and
 * all-selected flags. Call getProfile first: while the profile is null, the isCurrentUser check
 * yields null rather than false, so no member's selection changes.
 */
package com.tallanix.gpt.digitalassistant.approvals.viewmodel

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.domain.ApprovalStatusReporter
import com.tallanix.gpt.digitalassistant.approvals.domain.GetGroupApprovals
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.RequestType
import com.tallanix.gpt.digitalassistant.approvals.view.model.ApprovalGroup
import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalRequestStatus
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.title
import com.tallanix.gpt.digitalassistant.session.domain.FetchProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ApprovalGroupsDetailViewModel(
    private val getDetails: GetGroupApprovals,
    private val reporter: ApprovalStatusReporter,
    private val fetchProfile: FetchProfile
) : ApprovalStatusViewModel(reporter) {

    /**
     * Selection state is kept on the group and member objects inside this list, and both flags
     * below are derived from it.
     */
    private val _groups = MutableLiveData<List<ApprovalGroup>>()
    val groups: LiveData<List<ApprovalGroup>> get() = _groups

    private val _isToolbarActionEnabled = MutableLiveData(false)
    val isToolbarActionEnabled: LiveData<Boolean> get() = _isToolbarActionEnabled
    private val _isAllSelected = MutableLiveData(false)
    val isAllSelected: LiveData<Boolean> get() = _isAllSelected

    private val _profile: MutableStateFlow<Profile?> = MutableStateFlow(null)
    /**
     * The JVM name keeps this property's getter from clashing with the getProfile() function.
     */
    @get:JvmName("getProfileFlow")
    val profile: StateFlow<Profile?> = _profile

    fun getProfile() {
        viewModelScope.launch {
            _profile.value = fetchProfile.invoke()
        }
    }

    // The "counter" metadata holds a value like "x/total"; the total is taken from the last segment.
    fun hasToManyApprovals(approval: Approval): Boolean {
        val numberOfRequest = approval.metadata?.get("counter") as? String
        val lastPath = numberOfRequest?.split("/")?.last()
        // For example, "3/1200" gives 1200, which is above 999. A missing or non-numeric counter
        // gives null and so false.
        val hasToManyApprovals = lastPath?.toIntOrNull()
        if (hasToManyApprovals != null) {
            // This holds only when groups are loaded and empty. A null list compares as null, not
            // true, so it returns false.
            if (hasToManyApprovals > 999 && _groups.value?.isEmpty() == true) {
                return true
            }
        }
        return false
    }

    fun warningText(context: Context): AnnotatedString? {
        // Any group with a disabled member yields a semibold warning. Null or empty groups return
        // null.
        val hasSelfApprovers = _groups.value?.toMutableList()?.any {
            it.hasDisabledMember()
        }
        if (hasSelfApprovers == true) {
            return buildAnnotatedString {
                withStyle(style = SpanStyle(fontWeight = FontWeight.SemiBold)) {
                    append(context.getString(R.string.sail_point_cert_self_approval_not_allowed))
                }
            }
        }
        return null
    }

    /**
     * Too many approvals with no groups loaded switches the toolbar to a link instead of approve
     * and reject actions.
     */
    fun toolbarType(approval: Approval): RequestType = when {
        hasToManyApprovals(approval) -> RequestType.ApprovalLink
        else -> RequestType.ApproveReject
    }


    private fun enableToolBarAction(groups: List<ApprovalGroup>) {
        // Counts selected members across all groups. For example, groups with 2 and 0 selected
        // members give 2, so the action is enabled.
        val memberCount = groups.sumOf { group -> group.members.count { member -> member.isSelected } }
        _isToolbarActionEnabled.value = memberCount > 0
    }

    private fun isAllSelected(groups: List<ApprovalGroup>) {
        val memberSize = groups.sumOf { group -> group.members.size }
        val size = groups.sumOf { group -> group.members.count { it.isSelected == true } }
        // With no members, 0 == 0, so an empty list reports everything as selected.
        _isAllSelected.value = size == memberSize
    }

    fun selectGroup(group: ApprovalGroup) {
        val groupList = _groups.value?.toMutableList()
        // Observers receive this empty list first and then the republished list.
        _groups.value = emptyList()
        if (groupList != null) {
            // The group must be in the current list: indexOf returns -1 otherwise, and
            // removeAt(-1) throws.
            val index = groupList.indexOf(group)
            val selectedGroup = groupList.removeAt(index)
            // Members belonging to the current user keep their own state, so a selected group can
            // still hold unselected members.
            selectedGroup.isSelected = !group.isSelected
            val updatedMembers = selectedGroup.members.toMutableList()
            updatedMembers.forEach { member ->
                if (_profile.value?.isCurrentUser(member.requesterMudid) == false) {
                    member.isSelected = selectedGroup.isSelected
                }
            }
            selectedGroup.members = updatedMembers
            groupList.add(index, selectedGroup)
            _groups.value = groupList
            enableToolBarAction(groupList)
            isAllSelected(groupList)
        }
    }


    private fun updateGroups(selected: Boolean) {
        val groups = _groups.value?.toMutableList()
        _groups.value = emptyList()
        groups?.forEach { group ->
            group.isSelected = selected
            group.members.forEach { member ->
                if (_profile.value?.isCurrentUser(member.requesterMudid) == false) {
                    member.isSelected = selected
                }
            }
        }

        _groups.value = groups
        enableToolBarAction(groups.orEmpty())
        isAllSelected(groups.orEmpty())
    }


    fun selectApproval(approvalGroup: ApprovalGroup, approval: Approval) {
        val groupList = _groups.value?.toMutableList()
        _groups.value = emptyList()
        groupList?.let {
            val index = it.indexOf(approvalGroup)
            val selectedGroup = it.removeAt(index)
            val updatedMembers = selectedGroup.members.toMutableList()
            val memberIndex = updatedMembers.indexOf(approval)
            val selectedApproval = updatedMembers.removeAt(memberIndex)
            // Only approvals not requested by the current user can be toggled. The flip is based
            // on the passed approval's flag.
            if (_profile.value?.isCurrentUser(selectedApproval.requesterMudid) == false) {
                selectedApproval.isSelected = !approval.isSelected
            }
            updatedMembers.add(memberIndex, selectedApproval)
            selectedGroup.members = updatedMembers
            // A group counts as selected only when every member is selected. For example, 2 of 3
            // selected gives false.
            selectedGroup.isSelected = selectedGroup.members.count { it.isSelected } == selectedGroup.members.size
            groupList.add(index, selectedGroup)
            _groups.value = groupList
            enableToolBarAction(_groups.value.orEmpty())
            isAllSelected(groupList)
        }
    }

    fun selectAllGroup() {
        updateGroups(true)
    }


    fun deselectAllGroup() {
        updateGroups(false)
    }

    /**
     * The loader is hidden on success by fetchApprovalDetailsSuccess, and on failure just before
     * the error state is shown.
     */
    fun fetchApprovalDetails(context: Context, systemId: SystemId, entityId: String) {
        showLoader(true)
        viewModelScope.launch {
            val result = getDetails.invoke(systemId.name, entityId)
            if (result.isSuccess) {
                fetchApprovalDetailsSuccess(result.getOrThrow())
            }
            result.exceptionOrNull()?.let {
                println(it.localizedMessage)
                showLoader(false)
                showErrorState(it, context)
            }
        }
    }

    private fun fetchApprovalDetailsSuccess(groups: List<ApprovalGroup>) {
        // The flags below are computed from the unsorted input. Sorting does not change which
        // members are selected, so the counts match.
        _groups.value = groups.sortedBy { it.title }
        enableToolBarAction(groups)
        isAllSelected(groups)
        showLoader(false)
    }

    fun approveRequest(context: Context,systemId: SystemId, response: (String) -> Unit) {
        // Builds one ApprovalRequestStatus per selected member, with true as the first argument.
        // With no selection, an empty list is still passed on. When groups are null, nothing is
        // sent.
        val selectedMembers = _groups.value?.toMutableList()
            ?.flatMap { group -> group.members.filter { it.isSelected } }
        selectedMembers?.let { members ->
            val request = members.map { member ->
                ApprovalRequestStatus(true, "", null, member.approvalEntityId)
            }
            // The caller receives the success message only through the completion lambda handed to
            // approvalRequest.
            approvalRequest(context,systemId, request) {
                response.invoke(context.getString(R.string.approval_success))
            }
        }
    }

    fun getSelectedEntityIds(): List<String> {
        val selectedMembers = _groups.value?.toMutableList()
            ?.flatMap { group -> group.members.filter { it.isSelected } }
        // Null groups give an empty list rather than null.
        return selectedMembers?.map { it.approvalEntityId } ?: emptyList()
    }

    fun buttonTitle(context: Context, systemId: SystemId?): String {
        // Both change-request titles collapse to "ServiceNow". A null systemId formats the string
        // with an empty title.
        val title = systemId?.title()
            ?.replace("ServiceNow Change Requests", "ServiceNow")
            ?.replace("Scheduled Change Requests", "ServiceNow")
            .orEmpty()
        return context.getString(R.string.handle_on, title)
    }
}
