/*
 * Keeps the chat quota state for the UI and forwards requests for more quota. Both public methods
 * launch in viewModelScope, so their work is cancelled when the ViewModel is cleared. fetchQuota
 * publishes loaded quotas to chatQuotas, and onRequestMoreQuota looks up a topic id before sending
 * the justification.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.quota

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallanix.gpt.digitalassistant.chat.data.ChatQuotas
import com.tallanix.gpt.digitalassistant.chat.domain.GetQuotas
import com.tallanix.gpt.digitalassistant.chat.domain.RequestMoreQuota
import com.tallanix.gpt.digitalassistant.feedback.GetTopics

import kotlinx.coroutines.launch

class ChatQuotaViewModel(
    private val getQuotas: GetQuotas,
    private val requestMoreQuota: RequestMoreQuota,
    private val getTopics: GetTopics,
) : ViewModel() {

    /**
     * Stays empty until the first successful fetch, and a failed fetch keeps whatever value was
     * already there.
     */
    private val _chatQuotas = MutableLiveData<ChatQuotas>()

    val chatQuotas: LiveData<ChatQuotas>
        get() =  _chatQuotas

    fun onRequestMoreQuota(justification: String) {
        viewModelScope.launch {
            val topics = getTopics.invoke()
            // When no topic has that type, requestId is null and the request is still sent.
            val quotaRequestTopic = topics.firstOrNull { it.type == "RAISE_QUOTA" }
            requestMoreQuota.invoke(
                justification = justification,
                requestId = quotaRequestTopic?.id
            )
        }
    }

    fun fetchQuota() {
        viewModelScope.launch {
            getQuotas(
                useCache = true
            ).onSuccess { quotas ->
                _chatQuotas.value = quotas
            }.onFailure { error ->
                Log.w("Failed to fetch quotas", error)
            }
        }
    }
}
