/*
 * Saves caller-supplied preference data under the "prompts" key, running the repository write on
 * the IO dispatcher.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.translate.domain.PostUserPreferenceRequest
import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferenceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetPromptInUserPreference(
    private val userPreferencesRepository: UserPreferencesRepository
) {
    /**
     * The caller builds the full UserPreferenceData; this class only wraps it in a request.
     */
    suspend operator fun invoke(data: UserPreferenceData) {
        withContext(Dispatchers.IO) {
            val request = PostUserPreferenceRequest(
                data
            )
           userPreferencesRepository.setUserPreferences(key = "prompts", request)

        }
    }
}
