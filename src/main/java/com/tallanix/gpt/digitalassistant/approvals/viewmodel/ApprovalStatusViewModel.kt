package com.tallanix.gpt.digitalassistant.approvals.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.approvals.domain.ApprovalStatusReporter
import com.tallanix.gpt.digitalassistant.network.error.ErrorHandlerViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalRequestStatus
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import kotlinx.coroutines.launch

abstract class ApprovalStatusViewModel(
    private val reporter: ApprovalStatusReporter
) : ErrorHandlerViewModel() {
    /**
     * Call endpoint to create an approval request
     * @param context current activity context
     * @param systemId system to which the request is sent
     * @param requests list of approval request statuses to be reported
     * @param parentId optional id of the parent item
     * @param response block to be called when the creation of the approval request was successful
     */
    fun approvalRequest(context: Context, systemId: SystemId, requests: List<ApprovalRequestStatus>, parentId: String? = null, response: () -> Unit) {
        // The loader is shown before launching, so it is visible until one of the branches below
        // hides it.
        showLoader(true)
        viewModelScope.launch {
            val result = reporter.invoke(systemId.name, parentId, ArrayList(requests))
            if (result.isSuccess) {
                showLoader(false)
                // Runs only on success, on the coroutine's dispatcher, after the loader is hidden.
                response()
            }
            // On failure the callback is skipped; the error goes to the shared error state, which
            // needs the caller's context.
            result.exceptionOrNull()?.let {
                println(it.localizedMessage)
                showLoader(false)
                showErrorState(it, context)
            }
        }
    }
}
