/*
 * Builds the same pin request as SetPinInUserPreference and writes it under the same key, so the
 * two use cases do the same work for callers.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.translate.domain.PostUserPreferenceRequest
import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferenceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetPinTranslations(
    private val userPreferencesRepository: UserPreferencesRepository
) {
    suspend operator fun invoke(list: List<String>) {
        // Moves the repository write onto the IO dispatcher.
        withContext(Dispatchers.IO) {
            val data = PostUserPreferenceRequest(
                UserPreferenceData(
                    pins = list
                )
            )
           userPreferencesRepository.setUserPreferences(key = KEY_PINNED_TRANSLATIONS_ENDPOINT, data)

        }
    }
}
