/*
 * Holds settings-screen state: the current MUD ID from MudIdManager, a profile that is fetched
 * again whenever that ID emits, a list of recent impersonations, and news from GetNews. Setting
 * and clearing the ID are passed to MudIdManager, and any new value on its mudId flow starts a
 * fresh profile fetch. The recent list starts empty until loadRecentImpersonations runs.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.news.domain.GetNews
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.domain.FetchProfile
import com.tallanix.gpt.digitalassistant.ui.screens.settings.MudIdManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val fetchProfile: FetchProfile,
    private val mudIdManager: MudIdManager,
    private val getNews: GetNews
) : ViewModel() {

    private val _profile = MutableStateFlow<Profile?>(null)

    val mudId: StateFlow<String?> = mudIdManager.mudId

    // Re-fetches the profile whenever the MUD ID changes
    val profile: StateFlow<Profile?> = mudId
        .flatMapLatest { mudId ->
            fetchProfileFlow()
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // Recently impersonated MUD IDs, most recent first
    private val _recentImpersonations = MutableStateFlow<List<String>>(emptyList())
    val recentImpersonations: StateFlow<List<String>> = _recentImpersonations.asStateFlow()

    fun loadRecentImpersonations() {
        // Overwrites the in-memory list with whatever the manager returns, including any entries
        // added by performUserOverride.
        _recentImpersonations.value = mudIdManager.loadRecentImpersonations()
    }

    /**
     * Emits one profile per collection, so flatMapLatest cancels a fetch still running when a
     * newer ID arrives.
     */
    private fun fetchProfileFlow(): Flow<Profile> = flow {
        emit(fetchProfile.invoke())
    }

    fun getProfile() {
        viewModelScope.launch {
            _profile.value = fetchProfile.invoke()
        }
    }

    // Admin functionality
    fun performUserOverride(mudId: String) {
        mudIdManager.setMudId(mudId)
        // Add to recent list
        val currentList = _recentImpersonations.value.toMutableList()
        currentList.add(0, mudId)
        // Putting the ID first and then calling distinct keeps its first occurrence, so picking it
        // again moves it to the top: [b, a] plus a becomes [a, b, a], then [a, b].
        _recentImpersonations.value = currentList.distinct()
    }

    fun clearUserOverride() {
        mudIdManager.clearMudId()
    }

    // News methods
    private val _news = MutableLiveData<List<News>?>()
    val news: LiveData<List<News>?> = _news

    fun fetchNews() {
        viewModelScope.launch {
            getNews.invoke(true).onSuccess {
                // An empty list and a failure both set news to null, so observers see the same
                // state for no items and for an error.
                if (it.isEmpty())
                    _news.value = null
                else
                    _news.value = it
            }.onFailure {
                _news.value = null
            }
        }
    }
}
