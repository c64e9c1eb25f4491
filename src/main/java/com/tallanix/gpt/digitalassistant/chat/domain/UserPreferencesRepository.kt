/*
 * Forwards reads and writes of user preferences, keyed by a string, to the preferences API. Writes
 * discard the API's reply, while reads return the raw Retrofit Response so callers check its
 * status themselves.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.translate.domain.GetUserPreferencesResponse
import com.tallanix.gpt.digitalassistant.translate.domain.PostUserPreferenceRequest
import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferencesApi
import retrofit2.Response

class UserPreferencesRepository (
    private val userPreferencesApi: UserPreferencesApi
) {

    suspend fun setUserPreferences(key: String, body: PostUserPreferenceRequest) {
        userPreferencesApi.postUserPreferences(key, body)
    }

    suspend fun getUserPreferences(key: String): Response<GetUserPreferencesResponse> {
        return userPreferencesApi.getUserPreferences(key)
    }
}
