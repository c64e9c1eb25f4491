/*
 * Backs a task details screen: loads a task's details, sends an approve or reject decision, and
 * downloads attachments to local files. Each network call runs in viewModelScope and toggles the
 * loader inherited from ErrorHandlerViewModel on both success and failure. Loaded details are
 * published through taskDetails, and the source system URL saved alongside them later decides
 * whether toolbarType offers a link. Attachment downloads share one map of per-attachment states
 * that both short-circuits repeat requests and is published through downloadState.
 */
package com.tallanix.gpt.digitalassistant.tasks.viewmodel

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
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.RequestType
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.DownloadState
import com.tallanix.gpt.digitalassistant.network.error.ErrorHandlerViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Attachment
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.TaskDetails
import com.tallanix.gpt.digitalassistant.session.data.network.title
import com.tallanix.gpt.digitalassistant.tasks.domain.GetTaskDetails
import com.tallanix.gpt.digitalassistant.tasks.domain.TaskAttachmentDownloader
import com.tallanix.gpt.digitalassistant.tasks.domain.TaskStatusReporter
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class TaskDetailsViewModel(
    private val getDetails: GetTaskDetails,
    private val reporter: TaskStatusReporter,
    private val downloader: TaskAttachmentDownloader
) : ErrorHandlerViewModel() {

    private val _taskDetails = MutableLiveData<TaskDetails>()
    val taskDetails: LiveData<TaskDetails> get() = _taskDetails

    /**
     * Keyed by attachmentId; this same map instance is what downloadState publishes, so observers
     * see it change as later downloads update it.
     */
    private val cache = hashMapOf<String, DownloadState>()

    /**
     * Set only when details load successfully; toolbarType reads it to choose the link toolbar.
     */
    var sourceSystemURL: String? = null
    private val _downloadState = MutableLiveData<HashMap<String, DownloadState>>()
    val downloadState: LiveData<HashMap<String, DownloadState>> get() = _downloadState

    /**
     * The reporter's third argument is true here and false in rejectRequest. The callback gets
     * null on success or the failure's message otherwise.
     */
    fun approveRequest(systemId: SystemId, entityId: String, response: (error: String?) -> Unit) {
        showLoader(true)
        viewModelScope.launch {
            reporter(systemId.name, entityId, true).onSuccess {
                showLoader(false)
                response(null)
            }.onFailure {
                println(it.localizedMessage)
                showLoader(false)
                response(it.localizedMessage)
            }
        }
    }

    fun rejectRequest(systemId: SystemId, entityId: String, response: (error: String?) -> Unit) {
        showLoader(true)
        viewModelScope.launch {
            reporter(systemId.name, entityId, false).onSuccess {
                showLoader(false)
                response(null)
            }.onFailure {
                showLoader(false)
                response(it.localizedMessage)
            }
        }
    }

    /**
     * Returns semibold text only for SAIL_POINT_CERT_DECISION and null for every other system;
     * warningText follows the same rule with a different string.
     */
    fun disclaimerText(context: Context, systemId: SystemId): AnnotatedString? =
        when (systemId) {
            SystemId.SAIL_POINT_CERT_DECISION -> buildAnnotatedString {
                withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                    append(context.getString(R.string.disclaimer_sail_point_decision))
                }
            }
            else -> null
        }

    fun warningText(context: Context, systemId: SystemId): AnnotatedString? = when (systemId) {
        SystemId.SAIL_POINT_CERT_DECISION -> buildAnnotatedString {
            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                append(context.getString(R.string.warning_sail_point_decision))
            }
        }
        else -> null
    }

    /**
     * Shortens two title variants before formatting, so a title of "Scheduled Change Requests" is
     * passed to handle_on as "ServiceNow". A null systemId passes an empty string.
     */
    fun buttonTitle(context: Context, systemId: SystemId?): String = context.getString(
        R.string.handle_on,
        systemId?.title()?.replace("ServiceNow Change Requests", "ServiceNow")
            ?.replace("Scheduled Change Requests", "ServiceNow") ?: ""
    )

    /**
     * requestEnabled is true for every system, so the result comes from the when alone:
     * SAIL_POINT_CERT_DECISION gives UserRequest, other systems give ApprovalLink once
     * sourceSystemURL is set, and null before that.
     */
    fun toolbarType(systemId: SystemId): RequestType? {
        return if (requestEnabled(systemId)) when (systemId) {
            SystemId.SAIL_POINT_CERT_DECISION -> RequestType.UserRequest
            else -> if (sourceSystemURL != null) RequestType.ApprovalLink else null
        } else null
    }

    private fun requestEnabled(systemId: SystemId): Boolean {
        return true
    }

    /**
     * Failures go to showErrorState with the given context instead of to a callback.
     */
    fun fetchDetails(context: Context, systemId: SystemId, entityId: String, compliance: Compliance) {
        showLoader(true)
        viewModelScope.launch {
            getDetails(systemId.name, entityId).onSuccess {
                showLoader(false)
                onDetailsSuccess(it, compliance)
            }.onFailure {
                println(it.localizedMessage)
                showLoader(false)
                showErrorState(it, context)
            }
        }
    }

    private fun onDetailsSuccess(details: TaskDetails, compliance: Compliance) {
        // fields is made non-null before the two appending calls run on details.
        details.fields = details.fields ?: mutableListOf()
        details.appendingAttachments()
        details.appendingLink(compliance)
        // Stored before taskDetails is published, so code reacting to the new details already sees
        // the URL.
        sourceSystemURL = compliance.actionSourceSystemParentUrl
        _taskDetails.value = details
    }

    /**
     * A null attachmentId makes this return without calling response at all.
     */
    fun downloadAttachment(
        context: Context,
        systemId: SystemId,
        entityId: String,
        attachment: Attachment,
        response: (status: DownloadState, error: String?) -> Unit
    ) {
        val id = attachment.attachmentId

        if (id != null) {

            // Success and Loading entries are returned at once, so a second request while one is
            // running reports Loading and starts no new download; only a Failure entry is retried.
            if (cache.contains(id) && cache[id] != DownloadState.Failure) {
                response(cache[id]!!, null)
                return
            }

            // A file already on disk counts as downloaded and is recorded as Success without any
            // network call.
            if (attachment.fileURL(context).exists()) {
                setDownloadStatus(attachment, DownloadState.Success)
                response(DownloadState.Success, null)
                return
            }

            setDownloadStatus(attachment, DownloadState.Loading)

            viewModelScope.launch {
                downloader(systemId.name, entityId, id).onSuccess { res ->
                    viewModelScope.launch(Dispatchers.IO) {
                        try {
                            saveFile(context, attachment, res.body())
                            viewModelScope.launch(Dispatchers.Main) {
                                setDownloadStatus(attachment, DownloadState.Success)
                                response(DownloadState.Success, null)
                            }
                        } catch (e: Exception) {
                            // Removes any partly written file, so a later request does not mistake
                            // it for a finished download.
                            attachment.fileURL(context).delete()
                            viewModelScope.launch(Dispatchers.Main) {
                                setDownloadStatus(attachment, DownloadState.Failure)
                                response(DownloadState.Failure, e.localizedMessage)
                            }
                        }
                    }
                }.onFailure {
                    val message = "Failed to download attachment: ${it.localizedMessage}"
                    println(message)
                    // This branch already runs on the scope's main dispatcher, so it updates state
                    // directly.
                    setDownloadStatus(attachment, DownloadState.Failure)
                    response(DownloadState.Failure, message)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun saveFile(context: Context, attachment: Attachment, body: ResponseBody?) {
        val file = attachment.fileURL(context)

        // The elvis throws only when the body or its stream is null; otherwise the copy completes
        // and both streams are closed by use.
        body?.byteStream()?.use { input ->
            file.parentFile?.mkdirs() // create folder if it doesn't exist
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        } ?: throw IOException("Failed to save downloaded attachment.")
    }

    private fun setDownloadStatus(attachment: Attachment, state: DownloadState) {
        val id = attachment.attachmentId
        if (id != null) {
            // Setting a fresh empty map before the shared cache gives observers a distinct value
            // on each update, even though cache is the same instance every time.
            _downloadState.value = hashMapOf()
            cache[id] = state
            _downloadState.value = cache
        }
    }
}
