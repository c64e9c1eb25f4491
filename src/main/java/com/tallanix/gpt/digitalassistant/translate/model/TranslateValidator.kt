/*
 * Checks translation requests against fixed limits; `validate` tests only the language count.
 */
package com.tallanix.gpt.digitalassistant.translate.model

import android.content.Context

class TranslateValidator {
    companion object{
        const val MAX_UPLOAD_SIZE_IN_MB = 30
        const val MAX_NUMBER_OF_FILE_ALLOWED = 10
        const val MAX_NUMBER_OF_LANGUAGE_ALLOWED = 10
    }
    fun validate(context: Context, language: List<Language>): TranslateValidationState? {
        // The check uses >=, so exactly 10 languages already fails and 9 passes; null means no
        // error.
        return if (language.size >= MAX_NUMBER_OF_LANGUAGE_ALLOWED) TranslateValidationState.MaxLanguageSizeError(context)
        else null
    }
}
