/*
 * Fetches news through GetNews, sorts it newest first and splits off the first featured item into
 * featuredNews. The remaining items go to its own NewsFilterViewModel, whose filteredNews serves
 * the list and applies the search. newsRefreshing is true while a fetch runs and false after
 * success or failure. Search text enters through searchTextChanged and is read back through
 * searchText, and both go through the filter model.
 */
package com.tallanix.gpt.digitalassistant.news.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.network.error.ErrorHandlerViewModel
import com.tallanix.gpt.digitalassistant.news.domain.GetNews
import com.tallanix.gpt.digitalassistant.news.model.News
import java.time.OffsetDateTime
import java.time.ZoneId
import kotlinx.coroutines.launch

class NewsUpdatesViewModel(private val getNews: GetNews) : ErrorHandlerViewModel() {
    private val _featuredNews = MutableLiveData<News?>()
    val featuredNews: LiveData<News?> = _featuredNews

    private val _newsRefreshing = MutableLiveData(false)
    val newsRefreshing: LiveData<Boolean> = _newsRefreshing

    /**
     * Created here and owned by this model, so the list and the search state live as long as it
     * does.
     */
    val filterViewModel = NewsFilterViewModel()

    val searchText: LiveData<String> get() = filterViewModel.searchText

    fun fetchNews(context: Context, useCache: Boolean = true) {
        viewModelScope.launch {
            _newsRefreshing.value = true
            // Clearing both before the request leaves the screen empty until the new result or an
            // error arrives.
            _featuredNews.value = null
            filterViewModel.news = null
            getNews(useCache).onSuccess {
                // Moving to the system zone keeps the instant, so the order is by instant: 09:00Z
                // sorts before 10:00+02:00, which is 08:00Z.
                val sorted = it.sortedByDescending { news ->
                    OffsetDateTime.parse(news.publishDate).atZoneSameInstant(ZoneId.systemDefault())
                }
                // The featured item is shown on its own, so it is left out of the list
                val featured = sorted.firstOrNull { news -> news.featured == true }
                // Drops every item whose id equals the featured id, so the featured item is not
                // shown twice.
                val news = sorted.filterNot { news -> news.id == featured?.id }
                _featuredNews.value = featured
                filterViewModel.news = news
                _newsRefreshing.value = false
            }.exceptionOrNull()?.let {
                // Reset here as well, because the success branch never runs on failure.
                _newsRefreshing.value = false
                showErrorState(it, context)
            }
        }
    }

    fun searchTextChanged(text:String){
        filterViewModel.onSearchTextChange(text)
    }


}
