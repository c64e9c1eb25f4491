/*
 * Reads the preferences stored under the "chats" key on the IO dispatcher and returns their pins.
 * An unsuccessful response, a missing body or data, or null pins all give an empty list.
 * Repository exceptions are not caught here.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferenceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetPinFromUserPreference(private val userPreferencesRepository: UserPreferencesRepository) {

    suspend operator fun invoke(): List<String> = withContext(Dispatchers.IO) {
        val result = userPreferencesRepository.getUserPreferences("chats")
        if (result.isSuccessful) {
            val userPreferenceData: UserPreferenceData? = result.body()?.data
            userPreferenceData?.pins ?: emptyList()
        } else {
            emptyList()
        }
    }
}
