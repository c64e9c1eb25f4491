/*
 * Fetches the preference data stored under the "prompts" key on the IO dispatcher and returns it
 * whole. It returns null when the response is unsuccessful or carries no body or data. Repository
 * exceptions propagate.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferenceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetPromptFromUserPreference(private val userPreferencesRepository: UserPreferencesRepository) {

    suspend operator fun invoke(): UserPreferenceData? = withContext(Dispatchers.IO) {
        val result = userPreferencesRepository.getUserPreferences("prompts")
        if (result.isSuccessful) {
            val userPreferenceData: UserPreferenceData? = result.body()?.data
            userPreferenceData
        } else {
            null
        }
    }
}
