/*
 * Runs the onboarding walkthrough's background work: one call starts chat data initialization, and
 * another loads news and publishes the newest featured item through featuredNews. Each runs in a
 * viewModelScope coroutine, so it is cancelled when the ViewModel is cleared, and the two calls
 * need no set order.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.onboarding

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.chat.domain.InitializeChatData
import com.tallanix.gpt.digitalassistant.news.domain.GetNews
import com.tallanix.gpt.digitalassistant.news.model.News
import java.time.OffsetDateTime
import java.time.ZoneId
import kotlinx.coroutines.launch

class ChatWalkthroughViewModel(private val chatInitializer: InitializeChatData,
                               private val getNews: GetNews
): ViewModel() {
    companion object {
        const val TAG = "ChatWalkthroughVM"
    }

    private val _featuredNews = MutableLiveData<News?>()
    val featuredNews : LiveData<News?> = _featuredNews

    fun initializeChatData(){
        viewModelScope.launch {
            Log.d(TAG,"Start initializing chat")
            // The result is only logged, and nothing is exposed to observers.
            chatInitializer().onSuccess {
                Log.d(TAG,"Chat initialized successful")
            }.onFailure {
                Log.d(TAG,"Chat initializer failed", it)
            }
        }
    }

    // Newest featured news item, or null when none is featured or loading fails
    fun fetchNews(){
        viewModelScope.launch {
            getNews(false).onSuccess {
                // Sorting newest first by the parsed instant means find returns the latest
                // featured item; a null featured flag counts as not featured.
                _featuredNews.value = it.sortedByDescending { news -> OffsetDateTime.parse(news.publishDate)
                    .atZoneSameInstant(ZoneId.systemDefault())
                }.find { news -> news.featured ?: false }
            }.onFailure {
                // Clears any item published by an earlier fetch.
                _featuredNews.value = null
            }
        }
    }
}
