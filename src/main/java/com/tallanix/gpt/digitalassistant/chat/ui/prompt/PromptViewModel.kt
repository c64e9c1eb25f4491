/*
 * Keeps the state of the prompt list screen. It loads the user's bookmark and like ids from
 * preferences, fetches the prompts, flags each prompt with those ids, and publishes a filtered,
 * sorted list through filterViewModel.prompts. Every change to tab, filters, sort order, bookmarks
 * or likes re-runs the flag, filter and sort steps over the full list held in _allPrompts.
 * Bookmark and like toggles update the in-memory id lists first, then save the whole preference
 * object in a coroutine. Until fetchData finishes, those steps run over an unloaded list.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.prompt

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.chat.data.Prompt
import com.tallanix.gpt.digitalassistant.chat.domain.GetChatPrompts
import com.tallanix.gpt.digitalassistant.chat.domain.GetPromptFromUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.LikePrompts
import com.tallanix.gpt.digitalassistant.chat.domain.SetPromptInUserPreference
import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferenceData
import kotlinx.coroutines.launch

class PromptViewModel(
    private val getPromptFromUserPreference: GetPromptFromUserPreference,
    private val setPromptInUserPreference: SetPromptInUserPreference,
    private val likePrompts: LikePrompts,
    private val getChatPrompts: GetChatPrompts,
) : ViewModel() {

    private companion object{
        const val TAG = "PromptViewModel"
    }

    private var _bookmarked = MutableLiveData<List<String>>(emptyList())
    val bookmarked : LiveData<List<String>> = _bookmarked

    private var _liked = MutableLiveData<List<String>>(emptyList())

    /**
     * Cached preference object, reused by both save methods so that bookmarks and likes end up in
     * one object. It stays null until fetchData loads it; if it is still null when a save runs, a
     * new UserPreferenceData is created.
     */
    private var _userPreferenceData = MutableLiveData<UserPreferenceData?>(null)

    val filterViewModel = PromptFilterViewModel()

    private val _allPrompts = MutableLiveData<List<Prompt>>()

    val allPrompts : LiveData<List<Prompt>> = _allPrompts

    private var _selectedTab : PromptTab = PromptTab.All

    private var _isSortedAscending : Boolean = false

    private var _categoryFilter : String? = null

    private var _audienceFilter : String? = null

    fun getSearchText() : LiveData<String> {
        return filterViewModel.searchText
    }

    /**
     * Resets the tab, the filters, the search text and the sort order (descending by likes), then
     * runs the pipeline on any prompts already loaded. It then reloads preferences and prompts
     * asynchronously, and the pipeline runs again when that load completes.
     */
    fun initialise(tab: PromptTab, audience : String?, category : String? , searchText: String){
        _selectedTab = tab
        _categoryFilter = category
        _audienceFilter = audience
        filterViewModel.onSearchTextChange(searchText)
        _isSortedAscending = false
        updateData()
        applySortAndFilter()
        fetchData()
    }

    private fun fetchData(){
        viewModelScope.launch {
            // Preferences load before fetchPrompts, so updateData sets the flags from the stored
            // ids rather than from empty lists.
            _userPreferenceData.value = getPromptFromUserPreference()
            val bookmarks = _userPreferenceData.value?.bookmarks ?: emptyList()
            _bookmarked.value = bookmarks
            val likes = _userPreferenceData.value?.likes ?: emptyList()
            _liked.value = likes
            fetchPrompts()
        }
    }

    private fun likeDislikePrompt(promptId: String, isLiked: Boolean) {
        viewModelScope.launch {
            likePrompts(promptId, isLiked)
        }
    }

    private suspend fun fetchPrompts(){
        val prompts = getChatPrompts(false)
        val fail: Throwable? = prompts.exceptionOrNull()
        if (fail == null) {
            // The result maps groups to prompt lists, and flattening the values gives one list.
            // For example, groups of 3 and 2 prompts give 5 prompts.
            val allPrompts = prompts.getOrThrow().values.flatten()
            _allPrompts.value = allPrompts
            updateData()
            applySortAndFilter()
        }else{
            Log.w(TAG, "Failed to fetch chat prompts", fail)
        }
    }

    /**
     * Changes the Prompt objects in place, comparing each prompt's id as a string against the
     * stored id lists.
     */
    private fun updateData() {
        val bookmarkedIds = _bookmarked.value ?: listOf()
        val likedIds = _liked.value ?: listOf()
        _allPrompts.value?.forEach {
            it.isBookMarked = bookmarkedIds.contains(it.id.toString())
            it.isLiked = likedIds.contains(it.id.toString())
        }
    }

    fun onBookMarkClicked(id: String) {
        val bookmarkedList = _bookmarked.value?.toMutableList()
        bookmarkedList?.let {
            // Toggles the id: an id already present is removed, otherwise it is added.
            if (it.contains(id)) it.remove(id) else it.add(id)
            _bookmarked.value = it
            saveBookmarksInPref(it)
            updateData()
            applySortAndFilter()
        }
    }

    fun onLikeClicked(promptId: String, isLiked: Boolean) {
        val likesList = _liked.value?.toMutableList()
        likesList?.let { ids ->
            if (ids.contains(promptId)) ids.remove(promptId) else ids.add(promptId)
            _liked.value = ids
            updateData()
            val prompts = filterViewModel.prompts
            prompts?.toMutableList()?.let {
                // Edits the displayed, already-filtered list. Its Prompt objects are the same ones
                // held in _allPrompts, so the new likes count also drives the next sort. The count
                // never drops below 0: unliking a prompt with 0 likes leaves it at 0.
                val promptIndex = it.indexOfFirst { it.id.toString() == promptId }
                if (promptIndex >= 0) {
                    var item = it[promptIndex]
                    item.isLiked = isLiked
                    item.likes = if (isLiked)  item.likes + 1 else item.likes - 1
                    if (item.likes < 0) item.likes = 0
                    it[promptIndex] = item
                    filterViewModel.prompts = it
                }
            }
            applySortAndFilter()
            saveLikesInPref(ids)
        }
        // The remote like call runs even when _liked is null and the local toggle was skipped.
        likeDislikePrompt(promptId, isLiked)
    }

    fun searchTextChanged(text: String){
        filterViewModel.onSearchTextChange(text)
    }

    fun enableAscendingSorting(value: Boolean) {
        _isSortedAscending = value
        applySortAndFilter()
    }

    fun setCategoryFilter(value: String?) {
        _categoryFilter = value
        applySortAndFilter()
    }

    fun setAudienceFilter(value: String?) {
        _audienceFilter = value
        applySortAndFilter()
    }

    private fun applySortAndFilter() {
        var prompts = _allPrompts.value
        // Keeps prompts whose targetAudience contains the value; a null filter leaves the list
        // unchanged.
        prompts = _audienceFilter?.let { category ->
            prompts?.filter { it.targetAudience.contains(category) }
        } ?: prompts
        prompts = _categoryFilter?.let { category ->
            prompts?.filter { it.type == category }
        } ?: prompts
        // The Saved tab filters on isBookMarked, so updateData must run before this step.
        prompts = if (_selectedTab == PromptTab.Saved) prompts?.filter { it.isBookMarked } else prompts
        // Prompts with equal likes keep their earlier order, because sortedBy and
        // sortedByDescending are stable.
        prompts = if (_isSortedAscending) {
            prompts?.sortedBy { it.likes }
        } else {
            prompts?.sortedByDescending { it.likes }
        }
        filterViewModel.prompts = prompts
    }

    fun tabSelected(value: PromptTab) {
        _selectedTab = value
        applySortAndFilter()
    }

    private fun saveBookmarksInPref(bookmarks: List<String>) {
        viewModelScope.launch {
            // Saves the whole preference object, so the likes already held in it are written again
            // along with the bookmarks.
            val prefData = _userPreferenceData.value ?: UserPreferenceData()
            prefData.bookmarks = bookmarks.toMutableList()
            _userPreferenceData.value = prefData
            setPromptInUserPreference(prefData)
        }
    }


    private fun saveLikesInPref(likes: List<String>) {
        viewModelScope.launch {
            val prefData = _userPreferenceData.value ?: UserPreferenceData()
            prefData.likes = likes.toMutableList()
            _userPreferenceData.value = prefData
            setPromptInUserPreference(prefData)
        }
    }

}
