/*
 * Loads approvals through GetApprovals on the view model's coroutine scope and keeps only those
 * with a systemId. It publishes them through approvals, and passes a newest-first copy to its own
 * ApprovalsFilterViewModel, which also holds the search text. Each fetch shows the loader and
 * hides it on success or on failure.
 */
package com.tallanix.gpt.digitalassistant.approvals.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.tallanix.gpt.digitalassistant.approvals.domain.GetApprovals
import com.tallanix.gpt.digitalassistant.network.error.ErrorHandlerViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Approval

import kotlinx.coroutines.launch

class ApprovalsViewModel(private val getApprovals: GetApprovals) : ErrorHandlerViewModel(){

    private val _approvals: MutableLiveData<List<Approval>> = MutableLiveData()
    val approvals: LiveData<List<Approval>> = _approvals

    val filterViewModel = ApprovalsFilterViewModel()
    
    /**
     * This only forwards the filter view model's searchText, so search state lives there and not
     * here.
     */
    val searchText: LiveData<String>
        get() = filterViewModel.searchText


    fun fetchApprovals(context: Context, invalidate: Boolean) {
        // The loader is switched on before the coroutine starts, so every result branch must
        // switch it off again.
        showLoader(true)
        
        viewModelScope.launch {
            getApprovals(invalidate)
                .onSuccess { fetchApprovalsSuccess(it, context) }
                .onFailure {
                    showLoader(false)
                    showErrorState(it,context)
                }
        }
    }



    fun searchTextChanged(text: String){ filterViewModel.onSearchTextChange(text) }


    private fun fetchApprovalsSuccess(
        approvalsList: List<Approval>,
        context: Context
    ) {
        // Only approvals that belong to a system are kept
        val originalList = approvalsList.filter { it.systemId != null }
        _approvals.value = originalList

        // approvals keeps the order as received, while the filter gets a new list sorted newest
        // first by approvalRequestedAt.
        filterViewModel.approvals = originalList.sortedByDescending { it.approvalRequestedAt }
        showLoader(false)
    }

}
