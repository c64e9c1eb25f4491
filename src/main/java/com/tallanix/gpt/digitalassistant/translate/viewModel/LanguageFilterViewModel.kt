/*
 * Loads the language list, keeps it sorted by English name, and publishes it through LiveData,
 * along with a search-filtered copy, the current selection, fetch errors and selection validation
 * messages. The full list in _languages and the text in _searchText both feed applyFilters, so
 * filteredLanguages stays null until a fetch succeeds. onSelect only computes a toggled selection,
 * and the caller stores it with setSelectedLanguages.
 */
package com.tallanix.gpt.digitalassistant.translate.viewModel

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.network.error.CustomError
import com.tallanix.gpt.digitalassistant.network.error.customErrorMessage
import com.tallanix.gpt.digitalassistant.translate.domain.GetLanguages
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.translate.model.TranslateValidator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class LanguageFilterViewModel(private val getLanguages: GetLanguages) : ViewModel() {

    private val _languages = MutableLiveData<List<Language>>()
    val languages: LiveData<List<Language>> get() = _languages

    private val _selectedLanguages = MutableLiveData<List<Language>>()
    val selectedLanguages: LiveData<List<Language>> get() = _selectedLanguages

    private val _isError = MutableLiveData<CustomError?>()
    val isError: LiveData<CustomError?> get() = _isError

    // Message of the last rejected selection, null when there is none.
    private val _validationError = MutableLiveData<String?>()
    val validationError: LiveData<String?> get() = _validationError

    fun resetValidationError() {
        _validationError.value = null
    }

    private val _searchText = MutableLiveData<String>()
    val searchText: LiveData<String> get() = _searchText

    private val _filteredLanguages = MutableLiveData<List<Language>>()
    val filteredLanguages: LiveData<List<Language>> get() = _filteredLanguages

    private val validator = TranslateValidator()

    /**
     * The error is only published on Android 12 (API level S) and above; on older versions isError
     * keeps its previous value.
     */
    fun showErrorState(error: Throwable?, context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            _isError.value = error?.customErrorMessage(context)
        }
    }

    /**
     * Inside the coroutine, getLanguages(cached = cached) matches no overload of this method
     * because context is missing, so it invokes the injected GetLanguages and folds its Result.
     */
    fun getLanguages(context: Context, cached: Boolean = false): Job =
        viewModelScope.launch {
            _isError.value = null // Reset error state before fetching languages
            getLanguages(cached = cached).fold(
                onSuccess = { languages ->
                    _languages.value = languages.sortedBy { it.languageEnglishName }
                    applyFilters()
                },
                onFailure = { error ->
                    Log.w(TAG, "Failed to fetch languages", error)
                    showErrorState(error, context)
                }
            )
        }

    fun setSelectedLanguages(languages: List<Language>) {
        _selectedLanguages.value = languages
    }

    fun onSelect(
        context: Context,
        languages: List<Language>,
        language: Language
    ): List<Language> {
        // Clears the previous rejection so a message only describes the latest selection attempt.
        _validationError.value = null

        val newList = languages.toMutableList()
        // If present -> remove (deselect)
        if (newList.contains(language)) {
            newList.remove(language)
        } else {
            // Validate before adding
            val validationState = validator.validate(
                context = context,
                language = languages
            )

            if (validationState != null) {
                _validationError.value = validationState.message
            } else {
                newList.add(language)
            }
        }

        // When validation fails, this returns a copy equal to the input list.
        return newList
    }

    fun onSearchTextChange(text: String) {
        _searchText.value = text
        applyFilters()
    }

    private fun applyFilters() {
        // Setting null first means observers receive a null value and then the new list on every
        // filter pass.
        _filteredLanguages.value = null
        // A search text that was never set is treated as empty, which yields the whole list.
        _filteredLanguages.value = applySearch(searchText.value?.lowercase() ?: "")
    }

    /**
     * Matching is a case-insensitive substring test on either name, so "deu" matches a native name
     * of "Deutsch"; the result is null while no languages are loaded.
     */
    private fun applySearch(searchText: String): List<Language>? {
        return if (searchText.isEmpty()) {
            _languages.value
        } else {
            _languages.value?.filter {
                it.languageEnglishName.lowercase().contains(searchText) ||
                        it.languageNativeName.lowercase().contains(searchText)
            }
        }
    }

    private companion object {
        const val TAG = "LanguageFilterViewModel"
    }
}
