/*
 * Saves a list of pin strings as a user preference through the repository, wrapped in a
 * PostUserPreferenceRequest.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.translate.domain.PostUserPreferenceRequest
import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferenceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetPinInUserPreference(
    private val userPreferencesRepository: UserPreferencesRepository
) {
    suspend operator fun invoke(list: List<String>) {
        // Runs the write on the IO dispatcher; invoke suspends until it completes.
        withContext(Dispatchers.IO) {
            val data = PostUserPreferenceRequest(
                UserPreferenceData(
                    pins = list
                )
            )
           // Shares its key with SetPinTranslations, so both write one entry.
           userPreferencesRepository.setUserPreferences(key = KEY_PINNED_TRANSLATIONS_ENDPOINT, data)

        }
    }
}
