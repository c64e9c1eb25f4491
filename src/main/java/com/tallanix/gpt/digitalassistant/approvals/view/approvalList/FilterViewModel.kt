/*
 * Abstract base for filter view models: subclasses write the protected mutable search text, which
 * callers observe read-only as searchText.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class FilterViewModel : ViewModel() {
    protected val _searchText = MutableLiveData<String>()
    val searchText: LiveData<String> = _searchText

    abstract fun onSearchTextChange(text: String)

    abstract fun resetAllFilters()
}
