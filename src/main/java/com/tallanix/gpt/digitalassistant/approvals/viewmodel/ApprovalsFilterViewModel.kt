/*
 * Keeps a list of approvals, derives the requester, system ID and source options from it, and
 * publishes a filtered list, result count and titles as LiveData. Setting the list, toggling a
 * selection or resetting one goes through updateFilterAppliedDependencies, which recomputes the
 * applied-filter count and navigation title and then refilters. A search text change only
 * refilters. Filtering runs the search first, then narrows by each non-empty selection set; an
 * empty set lets every approval through.
 */
package com.tallanix.gpt.digitalassistant.approvals.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.FilterViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.utils.pluralize
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ApprovalsFilterViewModel: FilterViewModel() {
    /** List of all approvals */
    var approvals: List<Approval> = listOf()
        set(value) {
            // Options are rebuilt before refiltering, but current selections are kept, so a
            // selected value missing from the new list filters that dimension down to no matches.
            field = value
            updateAvailableFilters()
            updateFilterAppliedDependencies()
        }

    private val _filteredApprovals: MutableLiveData<List<Approval>> = MutableLiveData()
    /** Filtered approvals according to the current active filter set */
    val filteredApprovals: LiveData<List<Approval>> = _filteredApprovals

    private val _resultsCount: MutableLiveData<Int> = MutableLiveData()
    /** The number of filtered results */
    val resultsCount: LiveData<Int>
        get() = _resultsCount

    private val _navTitle: MutableLiveData<String> = MutableLiveData()
    /** Navigation bar title */
    val navTitle: LiveData<String>
        get() = _navTitle

    private val _actionButtonTitle: MutableLiveData<String> = MutableLiveData()
    /** Action button title according to the number of filtered results */
    val actionButtonTitle: LiveData<String>
        get() = _actionButtonTitle

    private val _filtersAppliedCount: MutableLiveData<Int> = MutableLiveData(0)
    /** Count of applied filters */
    val filtersAppliedCount: LiveData<Int>
        get() = _filtersAppliedCount

    /** All users that created approvals */
    var allRequestersName: HashSet<String> = hashSetOf()
        private set

    /** All sources in approvals */
    var allSources: HashSet<String> = hashSetOf()
        private set

    /** All system IDs from the approvals in the list */
    var allSystemIds: HashSet<SystemId> = hashSetOf()
        private set

    private val _selectedSystemIds = MutableStateFlow(hashSetOf<SystemId>())
    /** State flow of selected system IDs */
    val selectedSystemIds: StateFlow<HashSet<SystemId>> = _selectedSystemIds.asStateFlow()

    private val _selectedSources = MutableStateFlow(hashSetOf<String>())
    /** State flow of selected source system */
    val selectedSources: StateFlow<HashSet<String>> = _selectedSources.asStateFlow()

    private val _selectedRequesters = MutableStateFlow(hashSetOf<String>())
    /** State flow of selected requesters */
    val selectedRequesters: StateFlow<HashSet<String>> = _selectedRequesters.asStateFlow()

    /** Should the system ID filter be enabled */
    val isFilterBySystemIdEnabled: Boolean
        get() = allSystemIds.size > 1

    /** Should the requester filter be enabled */
    val isFilterByRequesterEnabled: Boolean
        get() = allRequestersName.size > 1

    /** Should the sources filter be enabled */
    val isFilterBySourceEnabled: Boolean
        get() = allSources.size > 1

    private fun setNavigationTitle() {
        // The count is the number of non-empty selection sets; zero gives "No Filters Applied".
        _navTitle.value = if (getNumberOfFiltersApplied() > 0) "${getNumberOfFiltersApplied()} ${"Filter".pluralize(getNumberOfFiltersApplied())} Applied" else "No Filters Applied"
    }

    private fun setResultsButtonTitle(results: Int) {
        // For example, 3 results give a title starting "Show 3", and 0 gives "No results
        // available".
        _actionButtonTitle.value = if (results > 0) "Show $results ${"Result".pluralize(results)} " else "No results available"
    }

    private fun updateAvailableFilters() {
        // Only approvals with a system ID feed the option sets, so an approval without one adds no
        // requester or source option, yet it still shows in results while no selection is active.
        val approvalsWithSystem = approvals.filter { it.systemId != null }
        allRequestersName = approvalsWithSystem
            .map { it.requesterName }
            .sorted()
            .toHashSet()
        allSystemIds = approvalsWithSystem
            .mapNotNull { it.systemId }
            .sorted()
            .toHashSet()
        allSources = approvalsWithSystem
            .map { it.sourceSystemParentType }
            .sorted()
            .toHashSet()
    }

    /**
     * Each reset republishes on its own, so this refilters three times.
     */
    override fun resetAllFilters() {
        resetSelectedRequestersFilter()
        resetSelectedSourcesFilter()
        resetSelectedSystemIdsFilter()
    }

    /**
     * Counts dimensions, not values: 3 selected requesters plus 1 source gives 2.
     */
    private fun getNumberOfFiltersApplied(): Int =
        listOf(_selectedRequesters.value, _selectedSystemIds.value, _selectedSources.value).count { it.isNotEmpty() }


    private fun applyFilters() {
        //reset filtered approvals, so that the UI gets informed about the update
        _filteredApprovals.value = null

        // A null search text counts as empty, so the full list goes on to the selection filters.
        val search = searchText.value ?: ""

        // Selections combine with OR inside a dimension and AND across dimensions; for example,
        // sources {A, B} and requester {X} keep approvals from A or B that were requested by X.
        val filteredApprovals = applySearch(search)
            .filter { _selectedSystemIds.value.isEmpty() || it.systemId in _selectedSystemIds.value }
            .filter { _selectedSources.value.isEmpty() || it.sourceSystemParentType in _selectedSources.value }
            .filter { _selectedRequesters.value.isEmpty() || it.requesterName in _selectedRequesters.value }

        _filteredApprovals.value = filteredApprovals
        _resultsCount.value = filteredApprovals.size
        setResultsButtonTitle(filteredApprovals.size)
    }

    private fun applySearch(searchText: String): List<Approval> {
        if (searchText.isEmpty()) {
            // No search text returns the full list as is.
            return approvals
        }

        return approvals.filter {
            // Case-insensitive substring match on any of five fields; a null system ID never
            // matches on its field.
            it.title.contains(searchText, true)
            || it.systemId?.name?.contains(searchText, true) == true
            || it.requesterName.contains(searchText, true)
            || it.description.contains(searchText, true)
            || it.sourceSystemParentType.contains(searchText, true) }
    }

    private fun updateFilterAppliedDependencies() {
        // The count and title are set before refiltering, so they already reflect the new
        // selection when results are published.
        _filtersAppliedCount.value = getNumberOfFiltersApplied()
        setNavigationTitle()
        applyFilters()
    }

    fun selectSystemId(systemId: SystemId) {
        // A copy is toggled and assigned because StateFlow only emits a value that differs from
        // the current one; mutating the held set in place would change it silently and the
        // reassignment would then compare equal and not emit.
        val selectedSystemIds = _selectedSystemIds.value.toHashSet()
        if (selectedSystemIds.contains(systemId)) {
            selectedSystemIds.remove(systemId)
        } else {
            selectedSystemIds.add(systemId)
        }
        _selectedSystemIds.value = selectedSystemIds
        updateFilterAppliedDependencies()
    }

    /**
     * Counts across the whole list, ignoring the search text and current selections, so the number
     * does not change as filters are toggled.
     */
    fun nrOfApprovalsForSystemId(systemId: SystemId) = approvals.count { it.systemId == systemId }

    fun resetSelectedSystemIdsFilter() {
        _selectedSystemIds.value = hashSetOf()
        updateFilterAppliedDependencies()
    }

    fun selectSourceSystem(name: String) {
        val selectedSourceSystem = _selectedSources.value.toHashSet()
        if (selectedSourceSystem.contains(name)) {
            selectedSourceSystem.remove(name)
        } else {
            selectedSourceSystem.add(name)
        }
        _selectedSources.value = selectedSourceSystem
        updateFilterAppliedDependencies()
    }

    /**
     * Matches the source exactly and case-sensitively over all approvals, unlike the search.
     */
    fun nrOfApprovalsForSource(subsystem: String) = approvals.count { it.sourceSystemParentType == subsystem }

    fun resetSelectedSourcesFilter() {
        _selectedSources.value = hashSetOf()
        updateFilterAppliedDependencies()
    }

    fun selectRequester(name: String) {
        val selectedRequesters = _selectedRequesters.value.toHashSet()
        if (selectedRequesters.contains(name)) {
            selectedRequesters.remove(name)
        } else {
            selectedRequesters.add(name)
        }
        _selectedRequesters.value = selectedRequesters
        updateFilterAppliedDependencies()
    }

    /**
     * Matches the requester name exactly over all approvals.
     */
    fun nrOfApprovalsForRequester(requester: String) = approvals.count { it.requesterName == requester }

    fun resetSelectedRequestersFilter() {
        _selectedRequesters.value = hashSetOf()
        updateFilterAppliedDependencies()
    }

    /**
     * The search is not counted as a filter, so the applied count and navigation title stay as
     * they are; only the results and button title update.
     */
    override fun onSearchTextChange(text: String) {
        _searchText.value = text
        applyFilters()
    }
}
