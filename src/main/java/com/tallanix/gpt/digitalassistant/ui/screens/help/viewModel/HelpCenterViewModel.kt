/*
 * Holds the help center's screen state: the topic list, a loading flag, a reset-input signal and
 * the user profile. Each public method launches one coroutine in viewModelScope that calls an
 * injected use case and writes the result to the matching holder. getTopics and addFeedback set
 * isLoading to true before launching and back to false once their call returns.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.help.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallanix.gpt.digitalassistant.chat.data.Feedback
import com.tallanix.gpt.digitalassistant.feedback.FeedbackReporter
import com.tallanix.gpt.digitalassistant.feedback.GetTopics
import com.tallanix.gpt.digitalassistant.feedback.Topic
import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.domain.FetchProfile

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class HelpCenterViewModel(
    private val fetchTopics: GetTopics,
    private val feedbackReporter: FeedbackReporter,
    private val fetchProfile: FetchProfile
) : ViewModel() {
    private val _topics = MutableLiveData<List<Topic>>()
    val topics: LiveData<List<Topic>> = _topics

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Receives the feedback call's success flag, which observers can read as a cue to clear their
     * input.
     */
    private val _resetInput = MutableLiveData(false)
    val resetInput: LiveData<Boolean> = _resetInput

    private val _profile = MutableStateFlow<Profile?>(null)
    val profile: StateFlow<Profile?> = _profile

    /**
     * The profile reaches callers only through the profile flow, which stays null until
     * fetchProfile returns.
     */
    fun getProfile() {
        viewModelScope.launch {
            val profileResponse = fetchProfile()
            _profile.value = profileResponse
        }
    }

    fun getTopics() {
        _isLoading.value = true
        viewModelScope.launch {
            // Topics about quotas are not offered in the help center
            _topics.value = fetchTopics().filter { !it.name.lowercase().contains("quota") }
            _isLoading.value = false
        }
    }

    fun addFeedback(topicId: Int, basicDetails: String, fullDetails: String) {
        val feedback = Feedback(topicId, basicDetails, fullDetails)
        _isLoading.value = true
        viewModelScope.launch {
            val response = feedbackReporter(feedback)
            // A successful response sets resetInput to true and a failed one sets it to false.
            _resetInput.value = response.isSuccess
            _isLoading.value = false
        }
    }
}
