/*
 * Loads compliance tasks and hands them to a TasksFilterViewModel that holds profile and search
 * state. A fetch loads the profile, shows the loader and runs the request in viewModelScope;
 * either outcome hides the loader, and a failure also shows an error state.
 */
package com.tallanix.gpt.digitalassistant.tasks.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.tallanix.gpt.digitalassistant.network.error.ErrorHandlerViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.domain.FetchProfile
import com.tallanix.gpt.digitalassistant.tasks.domain.GetTasks

import kotlinx.coroutines.launch

class TaskViewModel(private val getCompliances: GetTasks, private val fetchProfile: FetchProfile) :
    ErrorHandlerViewModel() {

    private val _compliances = MutableLiveData<List<Compliance>>()
    val compliances: LiveData<List<Compliance>> = _compliances

    val filterViewModel = TasksFilterViewModel(fetchProfile)

    val searchText get() = filterViewModel.searchText

    fun fetchCompliances(context: Context, invalidate: Boolean) {
        filterViewModel.getProfile()
        showLoader(true)
        viewModelScope.launch {
            // The first lambda receives the task list, the second the error.
            getCompliances(invalidate).fold({
                fetchCompliancesSuccess(it)
            }, {
                showLoader(false)
                showErrorState(it, context)
            })
        }
    }

    private fun fetchCompliancesSuccess(compliances: List<Compliance>) {
        val systemAvailableItems = compliances.filter { it.systemId != null }
        _compliances.value = systemAvailableItems
        // sortedBy is stable, so the second sort groups tasks by system id and keeps due-date
        // order inside each group: (B,3),(A,2),(B,1) becomes (A,2),(B,1),(B,3).
        filterViewModel.compliances =
            systemAvailableItems.sortedBy { it.dueDate }.sortedBy { it.systemId }
        showLoader(false)
    }

    fun searchTextChanged(text: String) {
        filterViewModel.onSearchTextChange(text)
    }
}
