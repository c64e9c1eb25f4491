/*
 * Fetches the translate settings for one chat id from the repository; the settings object, or any
 * exception thrown while getting it, is returned inside a Result.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.translate.model.TranslateSettings

/*
GET Settings for Translate
 */

class GetTranslateSettings(private val translateRepository: TranslateRepository) {
    suspend operator fun invoke(chatId : String): Result<TranslateSettings> {
        return try {
            translateRepository.getSettings(chatId).let {
                Result.success(it)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
