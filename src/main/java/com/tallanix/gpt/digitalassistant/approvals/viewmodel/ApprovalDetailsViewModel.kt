/*
 * Drives the approval details screen. It loads one approval's details, publishes them and the
 * derived UI state through LiveData, and decides which toolbar action applies and when that action
 * is enabled. fetchApprovalDetails fills _approvalDetails and _sapApprovals. toolbarType,
 * warningText, the GRP getters and the SAP submit path all read that state, so they return
 * fallbacks until a fetch succeeds. Checkbox changes and SAP child-status updates recompute the
 * toolbar flag through enableToolBarAction. Attachment downloads share one per-id state cache.
 * Approve, reject and submit calls go through approvalRequest, inherited from
 * ApprovalStatusViewModel.
 */
package com.tallanix.gpt.digitalassistant.approvals.viewmodel

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.domain.ApprovalStatusReporter
import com.tallanix.gpt.digitalassistant.approvals.domain.AttachmentDownloader
import com.tallanix.gpt.digitalassistant.approvals.domain.GetApprovalDetails
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ApprovalStatus
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.RequestType
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.SAPApproval
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalDetails
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalInfo
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalRequestStatus
import com.tallanix.gpt.digitalassistant.session.data.network.Attachment
import com.tallanix.gpt.digitalassistant.session.data.network.Category
import com.tallanix.gpt.digitalassistant.session.data.network.DetailType
import com.tallanix.gpt.digitalassistant.session.data.network.InputInfo
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.title
import com.tallanix.gpt.digitalassistant.utils.openLink
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

/**
 * getDetails loads the details, downloader fetches attachment bytes, and reporter is handed to the
 * base class, which performs the approval requests.
 */
class ApprovalDetailsViewModel(
    private val getDetails: GetApprovalDetails,
    reporter: ApprovalStatusReporter,
    private val downloader: AttachmentDownloader,
) : ApprovalStatusViewModel(reporter) {

    /**
     * Stays null until a fetch succeeds. Every reader below then falls back to null, an empty map,
     * "0", "" or false.
     */
    private val _approvalDetails: MutableLiveData<ApprovalDetails> = MutableLiveData()
    val approvalDetails: LiveData<ApprovalDetails> get() = _approvalDetails
    /**
     * Holds the download state for each attachment id. Entries are overwritten but never removed,
     * so a past Success or Loading is remembered for the life of the view model.
     */
    private val cache: HashMap<String, DownloadState> = hashMapOf()
    /**
     * Publishes the very same HashMap instance as cache. That is why setDownloadStatus first posts
     * an empty map before reposting cache.
     */
    private val _downloadState: MutableLiveData<HashMap<String, DownloadState>> = MutableLiveData()
    val downloadState: LiveData<HashMap<String, DownloadState>> get() = _downloadState
    private val _isToolbarActionEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    val isToolbarActionEnabled: LiveData<Boolean> get() = _isToolbarActionEnabled
    private val _sapApprovals: MutableLiveData<List<SAPApproval>> = MutableLiveData()
    val sapApprovals: LiveData<List<SAPApproval>> get() = _sapApprovals
    /**
     * Maps each checkbox field name to its checked flag. It starts as an empty map rather than
     * null.
     */
    private val _checkboxState = MutableLiveData<Map<String, Boolean>>(emptyMap())
    /**
     * This is exposed as the mutable object itself. Only writes made through setCheckboxState also
     * recompute isToolbarActionEnabled.
     */
    val checkboxState: MutableLiveData<Map<String, Boolean>> = _checkboxState
    /**
     * Copied from the details in fetchApprovalDetailsSuccess. toolbarType falls back to it when
     * the system has no in-app action.
     */
    var approvalLink: String? = null

    /**
     * This also refreshes isToolbarActionEnabled as a side effect. For example,
     * SAP_GRC_ACCESS_REQUEST with no child items is not request-enabled, so it yields ApprovalLink
     * if approvalLink is set, or null otherwise. GRP yields ApproveReject.
     */
    fun toolbarType(systemId: SystemId?): RequestType? {
        enableToolBarAction(systemId)
        return if (requestEnabled(systemId))
            when (systemId) {
                SystemId.SAP_GRC_ACCESS_REQUEST,
                SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS -> RequestType.Submit

                else -> RequestType.ApproveReject
            }
        else {
            if (approvalLink != null) RequestType.ApprovalLink else null
        }
    }

    /**
     * For SAP, the action is enabled only when approval info is missing or eligible, and every
     * child has a status other than None. An empty child list passes all(), but a null list gives
     * false. For example, with checkbox fields A and B and state {A: true}, GRP gives false,
     * because B is missing.
     */
    private fun enableToolBarAction(systemId: SystemId?) {
        when (systemId) {
            SystemId.SAP_GRC_ACCESS_REQUEST -> _isToolbarActionEnabled.value =
                (getApprovalInfo()?.isEligibleForApproval ?: true) && (_sapApprovals.value?.all { it.status != ApprovalStatus.None } ?: false)

            SystemId.GRP -> {
                // This is null before details load. isNullOrEmpty then treats that as "no
                // checkboxes required", which enables the action.
                val checkboxNames = _approvalDetails.value?.fields?.filter { it.type == DetailType.Checkbox }?.map { it.name }
                val values = _checkboxState.value
                // If checkboxState were null, the flag would keep its previous value.
                values?.let {
                    _isToolbarActionEnabled.value = checkboxNames.isNullOrEmpty() || checkboxNames.all { values[it] == true }
                }
            }

            else -> _isToolbarActionEnabled.value = true
        }
    }


    fun setCheckboxState(systemId: SystemId?, name: String, checked: Boolean) {
        _checkboxState.value?.let {
            // A new map is posted so observers receive a new instance. Reusing a name overwrites
            // its earlier value.
            _checkboxState.value = it.toMutableMap().apply { put(name, checked) }
        } ?: run {
            _checkboxState.value = mapOf(name to checked)
        }
        // The flag is recomputed after the map changes, so it reflects the checkbox just toggled.
        enableToolBarAction(systemId)
    }

    /**
     * Only SharePoint enables the toolbar when permission is requested; every other system leaves
     * the flag untouched.
     */
    fun permissionRequested(systemId: SystemId?) {
        when (systemId) {
            SystemId.SHAREPOINT -> {
                _isToolbarActionEnabled.value = true
            }

            else -> {}
        }
    }

    fun getGRPInputInfo(): InputInfo? {
        // Returns the inputInfo of the first Input-type field only.
        return _approvalDetails.value?.fields?.find { it.type == DetailType.Input }?.inputInfo
    }

    /**
     * Returns the preselected category key paired with the category map. The key falls back to "0"
     * when the field or its value is absent.
     */
    fun getGrpAwardCategories(): Pair<String, Map<String, Category>> {
        val field = _approvalDetails.value?.fields?.firstOrNull { it.type == DetailType.Categories }
        val preselected = field?.value ?: "0"
        return Pair(preselected, field?.categories ?: emptyMap())
    }

    fun isPlusOneApproval(): Boolean? {
        return _approvalDetails.value?.metadata?.isPlusOneApproval
    }



    /**
     * warningText uses this parent URL as the TNE delegation link.
     */
    private fun getDelegationLinkForTNE(): String? {
        return _approvalDetails.value?.actionSourceSystemParentUrl
    }

    private fun getApprovalInfo(): ApprovalInfo? {
        return _approvalDetails.value?.approvalInfo
    }

    /**
     * SAP requests become actionable only once the details contain at least one child item. This
     * is false before loading.
     */
    private fun sapRequestEnabled(): Boolean {
        return _approvalDetails.value?.childItems?.isNotEmpty() ?: false
    }

    /**
     * The button is hidden only when the info explicitly marks the user ineligible. Missing info
     * leaves it visible.
     */
    fun isToolbarActionButtonHidden(): Boolean {
        return getApprovalInfo()?.isEligibleForApproval == false
    }

    private fun requestEnabled(systemId: SystemId?): Boolean {
        return when (systemId) {
            SystemId.MY_HOSTING, SystemId.SERVICE_NOW, SystemId.SAIL_POINT, SystemId.FIELDGLASS_TIMESHEET, SystemId.FIELDGLASS_COMPLEMENTARY_WORKER, SystemId.TNE, SystemId.WORKDAY_LEAVE_REQUESTS, SystemId.SHAREPOINT -> true

            SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS, SystemId.SAP_GRC_ACCESS_REQUEST -> return sapRequestEnabled()
            SystemId.GRP -> true
            else -> false
        }
    }


    /**
     * The loader is shown here and hidden on every outcome. A successful response that carries
     * errorMessage is still handled as an error, with a generic message in place of the server
     * text.
     */
    fun fetchApprovalDetails(
        context: Context, systemId: SystemId, entityId: String, approval: Approval,
    ) {
        showLoader(true)
        viewModelScope.launch {
            getDetails(systemId.name, entityId).onSuccess { result ->
                if (result.errorMessage != null) {
                    println(result.errorMessage)
                    handleErrorResponse(
                        Throwable(context.getString(R.string.error_something_went_wrong)), context
                    )
                } else {
                    fetchApprovalDetailsSuccess(context, result, approval)
                }
            }.onFailure {
                println(it.localizedMessage)
                handleErrorResponse(it, context)
            }
        }
    }

    private fun handleErrorResponse(error: Throwable, context: Context) {
        showLoader(false)
        showErrorState(error, context)
    }

    private fun fetchApprovalDetailsSuccess(
        context: Context, details: ApprovalDetails, approval: Approval,
    ) {
        showLoader(false)
        // fields is made non-null before the append helpers run, so later field lookups only ever
        // see a list.
        if (details.fields == null) details.fields = mutableListOf()
        details.appendingAttachments()
        details.appendingLink(approval)
        // This is read after both append calls, so it reflects the details as they stand after
        // appendingLink(approval).
        approvalLink = details.approvalLink
        _approvalDetails.value = details
        // Each child item becomes one SAPApproval. A null childItems leaves this null, which keeps
        // the SAP toolbar disabled and makes updateSAPApprovals and submitSAPApprovalRequest do
        // nothing.
        _sapApprovals.value = details.childItems?.map { SAPApproval(it) }
    }

    /**
     * An attachment without an id does nothing and never calls response. A cached Loading or
     * Success is reported at once, so a second tap during a download does not start another one.
     * Only Failure entries are retried. A file already on disk counts as Success. Otherwise the
     * state goes to Loading, the fetch runs on the main scope, and the file is written on
     * Dispatchers.IO.
     */
    fun downloadAttachment(
        context: Context,
        systemId: SystemId,
        entityId: String,
        attachment: Attachment,
        response: (DownloadState, error: String?) -> Unit
    ) {
        attachment.attachmentId?.let { attachmentId ->
            if (cache.containsKey(attachmentId) && cache[attachmentId] != DownloadState.Failure) {
                response(cache[attachmentId]!!, null)
                return
            }
            val file = attachment.fileURL(context)
            if (file.exists()) {
                setDownloadStatus(attachment, DownloadState.Success)
                response(DownloadState.Success, null)
                return
            }
            setDownloadStatus(attachment, DownloadState.Loading)
            viewModelScope.launch {
                downloader(systemId.name, entityId, attachmentId).onSuccess {
                    try {
                        viewModelScope.launch(Dispatchers.IO) {
                            try {
                                // saveFile throws IOException when the body is null, so an empty
                                // response ends in the Failure branch.
                                saveFile(context, attachment, it.body())
                            } catch (e: Exception) {
                                // The partial file is deleted so the next call's exists() check
                                // cannot report Success for a broken file.
                                attachment.fileURL(context).delete()
                                // The result is published back on Main because it sets LiveData
                                // values and calls the UI callback.
                                viewModelScope.launch(Dispatchers.Main) {
                                    setDownloadStatus(attachment, DownloadState.Failure)
                                    response(DownloadState.Failure, e.localizedMessage)
                                }
                                return@launch
                            }
                            viewModelScope.launch(Dispatchers.Main) {
                                setDownloadStatus(attachment, DownloadState.Success)
                                response(DownloadState.Success, null)
                            }
                        }
                    } catch (e: Exception) {
                        // This only catches errors thrown while launching the IO coroutine. Errors
                        // inside it are handled by the inner catch.
                        setDownloadStatus(attachment, DownloadState.Failure)
                        response(DownloadState.Failure, e.localizedMessage)
                    }
                }.onFailure {
                    val message = "Failed to download attachment: ${it.localizedMessage}"
                    println(message)
                    setDownloadStatus(attachment, DownloadState.Failure)
                    response(DownloadState.Failure, message)
                }
            }
        }
    }

    /**
     * The parent directories are created first. Then the body is streamed into the file, and both
     * streams are closed by use.
     */
    private fun saveFile(context: Context, attachment: Attachment, body: ResponseBody?) {
        val file = attachment.fileURL(context)
        body?.byteStream()?.use { inputStream ->
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        } ?: throw IOException("Failed to save downloaded attachment.")
    }

    /**
     * This is ignored for attachments without an id, matching downloadAttachment's early exit.
     */
    private fun setDownloadStatus(attachment: Attachment, state: DownloadState) {
        attachment.attachmentId?.let { id ->
            _downloadState.value = hashMapOf()
            cache[id] = state
            _downloadState.value = cache
        }
    }

    /**
     * SAP gets an uppercase "submit". Every other system gets the handle-on string with its title,
     * and both ServiceNow change-request titles are shortened to "ServiceNow". A null systemId
     * yields an empty argument.
     */
    fun buttonTitle(context: Context, systemId: SystemId?): String {
        return if (systemId == SystemId.SAP_GRC_ACCESS_REQUEST) context.getString(R.string.submit).uppercase()
        else context.getString(
            R.string.handle_on, systemId?.title()?.replace("ServiceNow Change Requests", "ServiceNow")?.replace("Scheduled Change Requests", "ServiceNow") ?: ""
        )
    }

    /**
     * For SAP, an ineligible user gets the self-approval text. Otherwise, including when info is
     * missing, the SAP disclaimer is shown. TNE returns text only when a parent URL exists; its
     * link span opens that URL through openLink. Other systems get null.
     */
    fun warningText(context: Context, systemId: SystemId?): AnnotatedString? {
        return when (systemId) {
            SystemId.SAP_GRC_ACCESS_REQUEST -> {
                getApprovalInfo()?.let {
                    buildAnnotatedString {
                        if (!it.isEligibleForApproval) {
                            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                                append(context.getString(R.string.self_approval_not_allowed))
                            }
                        } else {
                            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                                append(context.getString(R.string.disclaimer_sap))
                            }
                        }
                    }
                } ?: buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                        append(context.getString(R.string.disclaimer_sap))
                    }
                }
            }

            SystemId.SAIL_POINT_CERT_DECISION -> {
                buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                        append(context.getString(R.string.warning_sail_point_decision))
                    }
                }
            }

            SystemId.TNE -> {
                getDelegationLinkForTNE()?.let { link ->
                    buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                            append(context.getString(R.string.disclaimer_tne_link))
                        }
                        // A single space separates the bold lead-in from the underlined link text.
                        append(" ")
                        withLink(
                            LinkAnnotation.Url(url = link, styles = TextLinkStyles(
                                style = SpanStyle(
                                    fontWeight = FontWeight.SemiBold, textDecoration = TextDecoration.Underline
                                )
                            ), linkInteractionListener = { context.openLink(link) })
                        ) {
                            append(context.getString(R.string.disclaimer_tne))
                        }
                    }
                }
            }

            else -> null
        }
    }

    /**
     * Each given item gets this status and reason, and an omitted reason clears the stored one to
     * null. Items must already be in the current list, because indexOf returns -1 otherwise. The
     * copy shares its element objects with the old list, so those elements are changed in place.
     */
    fun updateSAPApprovals(
        systemId: SystemId?, list: List<SAPApproval>, status: ApprovalStatus, reason: String?  = null
    ) {
        _sapApprovals.value?.let { currentList ->
            val newList = currentList.toMutableList()
            // An empty list is posted first so observers see a change even though the elements are
            // the same objects.
            _sapApprovals.value = listOf()
            list.forEach { sapApproval ->
                val i = newList.indexOf(sapApproval)
                newList[i].status = status
                newList[i].rejectionReason = reason
            }
            _sapApprovals.value = newList
            enableToolBarAction(systemId)
        }
    }

    /**
     * All child items are sent in one request under parentId with SAP_GRC_ACCESS_REQUEST_DETAILS.
     * Only Approve maps to true, so both None and Reject are sent as false. A null reason is sent
     * as "".
     */
    fun submitSAPApprovalRequest(
        context: Context, parentId: String, response: (approvedMessage: String) -> Unit
    ) {
        _sapApprovals.value?.toMutableList()?.let { approvals ->
            approvalRequest(
                context, SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS, approvals.map {
                    ApprovalRequestStatus(
                        it.status == ApprovalStatus.Approve,
                        it.rejectionReason ?: "", null, it.approval.approvalEntityId
                    )
                }, parentId
            ) {
                response(context.getString(R.string.submission_success))
            }
        }
    }

    /**
     * This wraps approvalRequest and replaces the success callback's argument with the
     * approval-success string.
     */
    fun submitApprovalRequest(
        context: Context, systemId: SystemId, requests: List<ApprovalRequestStatus>, parentId: String? = null, response: (approvedMessage: String) -> Unit
    ) {
        approvalRequest(context, systemId, requests, parentId) {
            response(context.getString(R.string.approval_success))
        }
    }

    /**
     * Matches a field named exactly "Award Reason". Returns "" when that field or its value is
     * absent.
     */
    fun getAwardReason(): String {
        return _approvalDetails.value?.fields?.find {
            it.name == "Award Reason"
        }?.value ?: ""
    }
}
