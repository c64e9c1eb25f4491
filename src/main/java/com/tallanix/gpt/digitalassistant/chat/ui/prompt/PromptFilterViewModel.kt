/*
 * Holds a list of prompts and publishes, as LiveData, the part of it that matches the current
 * search text kept by the base class. Assigning prompts or changing the search text reruns the
 * filter, while resetting clears the text and publishes the full list without filtering.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.prompt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.FilterViewModel
import com.tallanix.gpt.digitalassistant.chat.data.Prompt

class PromptFilterViewModel : FilterViewModel() {
    /**
     * Every assignment, even of the same list, refilters at once; null is allowed and makes the
     * published result null.
     */
    var prompts: List<Prompt>? = emptyList()
        set(value) {
            field = value
            applyFilters()
        }

    private val _filteredPrompts: MutableLiveData<List<Prompt>?> = MutableLiveData()
    val filteredPrompts: LiveData<List<Prompt>?> = _filteredPrompts

    override fun onSearchTextChange(text: String) {
        _searchText.value = text
        applyFilters()
    }

    override fun resetAllFilters() {
        _searchText.value = ""
        _filteredPrompts.value = prompts
    }

    private fun applyFilters() {
        // Observers get null first and then the new result, so each run emits twice.
        _filteredPrompts.value = null
        this._filteredPrompts.value = applySearch(searchText.value ?: "")
    }

    private fun applySearch(searchText: String): List<Prompt>? {
        // An empty query publishes the list as is; otherwise "Mail" matches a title "Email draft",
        // since both sides are lowered.
        return if (searchText.isEmpty()) {
            prompts
        } else {
            // Fields are compared in lower case, so the query is lowered as well
            val query = searchText.lowercase()
            prompts?.filter { approval ->
                approval.title.lowercase().contains(query) ||
                        approval.promptDescription.lowercase().contains(query) ||
                        approval.prompt.lowercase().contains(query)
            }
        }
    }
}
