/*
 * Keeps the selected mud id in a StateFlow and a persisted history of recent ids in
 * SharedPreferences. setMudId updates the flow and writes the history back as one semicolon-joined
 * string. clearMudId only resets the flow and leaves the history in place.
 * loadRecentImpersonations splits that string and drops blank pieces.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings

import android.content.SharedPreferences
import androidx.core.content.edit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MudIdManager(private val preferences: SharedPreferences) {
    private val _mudId = MutableStateFlow<String?>(null)
    val mudId: StateFlow<String?> = _mudId.asStateFlow()

    fun setMudId(value: String) {
        _mudId.value = value
        // Most recent first, without duplicates, at most 10 entries
        val recentImpersonations =
            loadRecentImpersonations()
                .toMutableList()
                .apply {
                    // For example, history [b, a, c] plus a gives [a, b, a, c]; distinct keeps the
                    // first a, giving [a, b, c].
                    add(0, value)
                }.distinct()
                .take(10)
        preferences.edit {
            putString(RECENT_IMPERSONATIONS, recentImpersonations.joinToString(";"))
        }
    }

    fun clearMudId() {
        _mudId.value = null
    }

    fun loadRecentImpersonations(): List<String> {
        return if (preferences.contains(RECENT_IMPERSONATIONS)) {
            preferences.getString(RECENT_IMPERSONATIONS, "")?.split(";")?.filter { it.isNotBlank() }
                ?: emptyList()
        } else {
            return emptyList()
        }
    }
}
