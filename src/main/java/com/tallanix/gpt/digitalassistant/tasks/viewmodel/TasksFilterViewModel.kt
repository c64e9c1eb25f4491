/*
 * Holds the filter state for a task compliance list: the user and system-id selections, the search
 * text and the signed-in profile. Assigning compliances rebuilds the user and system-id choices
 * and reruns filtering. Each selection toggle or reset recounts the active filters, retitles the
 * screen and refilters. Filtering applies the search first, then the system-id and user
 * selections, and publishes grouped sections, a result count and a button title through LiveData.
 * The profile loads asynchronously from init, so "Me" labels and current-user ordering depend on
 * whether it has arrived.
 */
package com.tallanix.gpt.digitalassistant.tasks.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.FilterViewModel
import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.domain.FetchProfile
import com.tallanix.gpt.digitalassistant.utils.pluralize
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TasksFilterViewModel(private val fetchProfile: FetchProfile): FilterViewModel() {


    /**
     * Null until the fetch launched from init completes; until then no user matches as the current
     * one.
     */
    private val profile = MutableStateFlow<Profile?>(null)

    fun getProfile() {

        viewModelScope.launch {
            val res = fetchProfile()
            profile.value = res

        }
    }

    private val _filteredCompliances = MutableLiveData<List<TaskSection>>()
    val filteredCompliances: LiveData<List<TaskSection>> get() = _filteredCompliances

    /**
     * The setter rebuilds the available filters before refiltering, and the existing selections
     * are kept across a new list.
     */
    var compliances: List<Compliance> = listOf()
        set(value) {
            field = value
            updateAvailableFilters()
            updateFilterAppliedDependencies()
        }

    private val _navTitle = MutableLiveData<String>()
    val navTitle: LiveData<String> get() = _navTitle

    private val _actionButtonTitle = MutableLiveData<String>()
    val actionButtonTitle: LiveData<String> get() = _actionButtonTitle

    private val _resultsCount = MutableLiveData<Int>()
    val resultsCount: LiveData<Int> get() = _resultsCount

    private val _filtersAppliedCount = MutableLiveData<Int>(0)
    val filtersAppliedCount: LiveData<Int> get() = _filtersAppliedCount

    var allSystemIds: HashSet<SystemId> = hashSetOf()
        private set

    var allUsers: List<User> = listOf()
        private set


    /**
     * Offered only when at least two distinct ids remain after MY_LEARNING_RO is folded into
     * MY_LEARNING.
     */
    val isFilterBySystemIdEnabled: Boolean get() {
        return allSystemIds.size > 1
    }

    /**
     * Likewise needs at least two distinct mudId and name pairs.
     */
    val isFilterByUserEnabled: Boolean get() {
        return allUsers.size > 1
    }

    init {
        getProfile()
    }

    private fun setNavigationTitle() {
        // With both a user and a system-id selection the count is 2, giving "2 ", the pluralized
        // word and "Applied".
        _navTitle.value =
            if (numberOfFiltersApplied > 0) "${numberOfFiltersApplied} ${
               "Filter".pluralize(
                    numberOfFiltersApplied
                )
            } Applied"
            else "No Filters Applied"
    }

    private fun setResultsButtonTitle(results: Int) {
        _actionButtonTitle.value =
            if (results > 0) "Show $results ${
                "Result".pluralize(results)
            } "
            else "No results available"
    }


    fun displayName(user: User): String {
        // Compares against the loaded profile, so before fetchProfile returns nobody is labelled
        // as me.
        return  if (user.mudId == profile.value?.mudId) "${user.name} (Me)" else user.name
    }
    // rebuild the available user and system id filters from the compliances
    private fun updateAvailableFilters() {
        // Deduplicates by the mudId and name pair and orders by name. The second comparator ranks
        // an entry matching the profile's mudId ahead of the one it is compared with and returns 0
        // otherwise, so the stable sort keeps name order among the rest.
        allUsers = compliances
            .map { User(it.mudid, it.name) }
            .toHashSet()
            .sortedBy { it.name }
            .sortedWith { a, _ ->
            if (a.mudId == profile.value?.mudId) {
                return@sortedWith -1
            } else {
                return@sortedWith 0
            }
        }

        // MY_LEARNING_RO is offered under the MY_LEARNING filter.

        allSystemIds = compliances.mapNotNull { it.systemId }.sorted()
            .toHashSet()

        // After this swap the set holds MY_LEARNING for either variant, which matches how
        // applyFilters and nrOfCompliancesForSystemId treat the two ids.
        if (allSystemIds.contains(SystemId.MY_LEARNING_RO)) {
            allSystemIds.remove(SystemId.MY_LEARNING_RO)
            allSystemIds.add(SystemId.MY_LEARNING)
        }
    }

    /**
     * Each reset reruns updateFilterAppliedDependencies, so filtering runs once per reset.
     */
    override fun resetAllFilters() {
        resetSelectedUsersFilter()
        resetSelectedSystemIdsFilter()
    }


    /**
     * Search text is not counted, so the value ranges from 0 to 2.
     */
    private val numberOfFiltersApplied: Int
        get() = listOf(
            _selectedUsers.value,
            _selectedSystemIds.value
        ).count { it.isNotEmpty() }


    // apply all existing filters and search to the compliances
    private fun applyFilters() {

        // Clearing first makes observers receive null before the new sections.
        _filteredCompliances.value = null
        // search
        val filteredCompliance = applySearch(searchText.value ?: "")
            .filter {
                // system ids selected and not matched then filtered
                if (_selectedSystemIds.value.isNotEmpty())  {
                    // Both MY_LEARNING variants pass when MY_LEARNING is selected, matching the
                    // folded id offered in allSystemIds.
                    if (it.systemId == SystemId.MY_LEARNING || it.systemId == SystemId.MY_LEARNING_RO) {
                            _selectedSystemIds.value.contains(SystemId.MY_LEARNING)
                    } else {
                        _selectedSystemIds.value.contains(it.systemId)
                    }
                } else true
            }
            .filter {
                // users selected and not matched then filtered
                _selectedUsers.value.isEmpty() || _selectedUsers.value.contains(it.name)
            }

        // The user filter above matched on name, not mudid, so two people with one name share a
        // selection.
        _filteredCompliances.value = taskSectionMapper(filteredCompliance,profile.value?.mudId)
        _resultsCount.value = filteredCompliance.size
        setResultsButtonTitle(filteredCompliance.size)
    }

    // apply existing search filters to the compliances
    private fun applySearch(searchText: String): List<Compliance> {
        // Empty text returns the full list. Otherwise a compliance matches when any of six fields
        // contains the text case-insensitively, and null optional fields count as no match; for
        // example, "lear" matches systemId MY_LEARNING by its enum name.
        return if (searchText.isEmpty()) {
            compliances
        } else {
            compliances
                .filter {
                    it.title.contains(searchText, ignoreCase = true) ||
                            (it.systemId?.name?.contains(searchText, ignoreCase = true) ?: false) ||
                            it.name.contains(searchText, ignoreCase = true) ||
                            (it.email?.contains(searchText, ignoreCase = true) ?: false) ||
                            it.mudid.contains(searchText, ignoreCase = true) ||
                            (it.description?.contains(searchText, ignoreCase = true) ?: false)

                }
        }
    }

    /**
     * The title reads numberOfFiltersApplied itself, and applyFilters reads selections that
     * callers have already stored.
     */
    private fun updateFilterAppliedDependencies() {
        _filtersAppliedCount.value = numberOfFiltersApplied
        setNavigationTitle()
        applyFilters()
    }

    // System Ids Code
    private val _selectedSystemIds = MutableStateFlow(hashSetOf<SystemId>())
    val selectedSystemIds = _selectedSystemIds.asStateFlow()

    fun selectSystemId(systemId: SystemId) {
        // Toggles on a copy so StateFlow gets a new, unequal value and emits. Mutating the held
        // set in place would compare equal to itself and emit nothing.
        val newValue = this._selectedSystemIds.value.toHashSet()
        if (newValue.contains(systemId)) {
            newValue.remove(systemId)
        } else newValue.add(systemId)
        this._selectedSystemIds.value = newValue
        updateFilterAppliedDependencies()
    }

    fun isSystemIdSelected(systemId: SystemId): Boolean {
        return this._selectedSystemIds.value.contains(systemId)
    }

    fun nrOfCompliancesForSystemId(systemId: SystemId): Int {
        return compliances.count {
            // The MY_LEARNING count includes MY_LEARNING_RO; two of each gives 4.
            if (systemId ==  SystemId.MY_LEARNING) {
                it.systemId == SystemId.MY_LEARNING || it.systemId == SystemId.MY_LEARNING_RO
            } else it.systemId == systemId
        }

    }


    fun resetSelectedSystemIdsFilter() {
        this._selectedSystemIds.value = hashSetOf()
        updateFilterAppliedDependencies()
    }

    // User Code
    private val _selectedUsers = MutableStateFlow(hashSetOf<String>())
    val selectedUsers = _selectedUsers.asStateFlow()

    fun selectUser(name: String) {
        // Toggles on a copy for the same StateFlow reason as selectSystemId.
        val newValue = this._selectedUsers.value.toHashSet()
        if (newValue.contains(name)) {
            newValue.remove(name)
        } else newValue.add(name)
        this._selectedUsers.value = newValue
        updateFilterAppliedDependencies()
    }

    fun nrOfCompliancesForUser(name: String): Int {
        // Matches by name, the same key the user filter uses.
        return compliances.count { it.name == name }
    }

    fun resetSelectedUsersFilter() {
        this._selectedUsers.value = hashSetOf()
        updateFilterAppliedDependencies()
    }


    /**
     * Search changes neither the applied-filter count nor the title, so only filtering reruns.
     */
    override fun onSearchTextChange(text: String) {
        this._searchText.value = text
        applyFilters()
    }




}
