/*
 * Loads the available translation languages, passing the cached flag straight through to the
 * repository and wrapping the list, or any exception it throws, in a Result.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.tallanix.gpt.digitalassistant.translate.model.Language

class GetLanguages(private val service: TranslateRepository) {
    suspend operator fun invoke(cached : Boolean): Result<List<Language>> {
        return try {
            service.getLanguages(cached).let {
                Result.success(it)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
