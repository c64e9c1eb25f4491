/*
 * Maps a sampling temperature to one of three writing styles, each with a fixed value and a label
 * string resource.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.annotation.StringRes
import com.tallanix.gpt.digitalassistant.R

sealed class WritingTemperature(val value: Float, @StringRes val displayNameResId: Int) {
    data object Formal : WritingTemperature(0.0f, R.string.writing_temp_formal)
    data object Balanced : WritingTemperature(0.5f, R.string.writing_temp_balanced)
    data object Creative : WritingTemperature(1.0f, R.string.writing_temp_creative)

    companion object {
        /**
         * Rounds to the nearest style by midpoints: 0.25 and below, including negatives, gives
         * Formal; 0.3 gives Balanced; 0.8 gives Creative.
         */
        fun fromValue(value: Float): WritingTemperature {
            return when {
                value <= 0.25 -> Formal
                value <= 0.75 -> Balanced
                else -> Creative
            }
        }

        fun values(): List<WritingTemperature> {
            return listOf(Formal, Balanced, Creative)
        }
    }
}
