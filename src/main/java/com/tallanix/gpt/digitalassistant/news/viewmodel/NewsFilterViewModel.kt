/*
 * Keeps a news list and publishes on filteredNews the items whose title or subtitle contains the
 * search text, ignoring case. Setting news or changing the search text recomputes the result at
 * once, while a reset publishes the whole list.
 */
package com.tallanix.gpt.digitalassistant.news.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tallanix.gpt.digitalassistant.approvals.view.approvalList.FilterViewModel
import com.tallanix.gpt.digitalassistant.news.model.News

class NewsFilterViewModel : FilterViewModel() {
    private val _filteredNews = MutableLiveData<List<News>?>()
    val filteredNews: LiveData<List<News>?> = _filteredNews
    /**
     * Setting null makes applySearch return null, so filteredNews is cleared too.
     */
    var news: List<News>? = emptyList()
        set(value) {
            field = value
            applyFilters()
        }

    override fun onSearchTextChange(text: String) {
        _searchText.value = text
        applyFilters()
    }

    override fun resetAllFilters() {
        _searchText.value = ""
        // The plain let runs for any value, so the full list is published without going through
        // applyFilters.
        _searchText.value.let {
            _filteredNews.value = news
        }

    }

    private fun applyFilters() {
        // Observers receive null and then the new result, two updates per recompute.
        _filteredNews.value = null
        _filteredNews.value = applySearch(searchText.value ?: "")
    }

    private fun applySearch(searchText: String): List<News>? {
        if (searchText.isEmpty()) return news

        return news?.filter {
            // A null title or subtitle never matches; for example, "ai" matches a title "New AI
            // tools".
            it.title?.contains(
                searchText,
                ignoreCase = true
            ) == true || it.subtitle?.contains(
                searchText,
                ignoreCase = true
            ) == true
        }
    }
}
