/*
 * Loads the full details of one news item through GetNewsDetails in viewModelScope and publishes
 * them on newsDetails. Each call first clears newsDetails to null and cancels the previous load,
 * so only the newest request can set a value. A failed result goes to showErrorState from
 * ErrorHandlerViewModel.
 */
package com.tallanix.gpt.digitalassistant.news.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.network.error.ErrorHandlerViewModel
import com.tallanix.gpt.digitalassistant.news.domain.GetNewsDetails
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.news.model.NewsDetails
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class NewsDetailsViewModel(private val getNewsDetails: GetNewsDetails):ErrorHandlerViewModel() {

    private val _newsDetails = MutableLiveData<NewsDetails?>()
    val newsDetails: LiveData<NewsDetails?> = _newsDetails
    private var loadJob: Job? = null
    fun loadDetails(context: Context, news: News) {
        // A news item without an id is ignored, so the current details and any running load stay
        // as they are.
        news.id?.let {
            _newsDetails.value = null
            loadJob?.cancel()
            loadJob = viewModelScope.launch {
                // ensureActive throws if a newer call cancelled this job while getNewsDetails was
                // running, so a stale result is neither published nor reported as an error.
                getNewsDetails(it).also { ensureActive() }.onSuccess {
                    _newsDetails.value = it
                }.exceptionOrNull()?.let { showErrorState(it,context) }
            }
        }
    }
}
