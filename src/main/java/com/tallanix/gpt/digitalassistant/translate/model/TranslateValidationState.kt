/*
 * Validation failures whose user-facing message is read from string resources when the case is
 * built.
 */
package com.tallanix.gpt.digitalassistant.translate.model

import android.content.Context

import com.tallanix.gpt.digitalassistant.R

sealed class TranslateValidationState(val message: String) {
     class MaxLanguageSizeError(context: Context): TranslateValidationState(context.getString(R.string.translate_lang_max_size_error))
}
