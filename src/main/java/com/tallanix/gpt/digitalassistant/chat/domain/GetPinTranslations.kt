/*
 * Runs the same "chats" preference lookup on the IO dispatcher and returns the pins. It falls back
 * to an empty list when the response fails or lacks data or pins. Exceptions from the repository
 * reach the caller.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferenceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetPinTranslations(private val userPreferencesRepository: UserPreferencesRepository) {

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
