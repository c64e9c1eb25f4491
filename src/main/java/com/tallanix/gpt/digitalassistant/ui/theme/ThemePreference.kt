/*
 * Stores the dark mode choice as the enum's toString text under one SharedPreferences key and
 * reads it back by comparing against that text. The two callable classes expose the getter and the
 * setter as suspend use cases.
 */
package com.tallanix.gpt.digitalassistant.ui.theme

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.tallanix.gpt.digitalassistant.DarkModeTheme

/**
 * Keeps the chosen dark mode theme in the general preferences; System until one is chosen.
 */
class ThemePreference(
    private val preferences: SharedPreferences,
    private val context: Context
) {
    var darkModeTheme: DarkModeTheme
        get() = when (preferences.getString(KEY_DARK_MODE_THEME, null)) {
            DarkModeTheme.Dark.toString() -> DarkModeTheme.Dark
            DarkModeTheme.Light.toString() -> DarkModeTheme.Light
            else -> DarkModeTheme.System
        }
        set(value) = preferences.edit { putString(KEY_DARK_MODE_THEME, value.toString()) }

    companion object {
        const val KEY_DARK_MODE_THEME = "dark_mode_theme"
    }
}

class GetDarkModeTheme(private val preference: ThemePreference) : suspend () -> DarkModeTheme {
    override suspend operator fun invoke(): DarkModeTheme = preference.darkModeTheme
}

class SetDarkModeTheme(private val preference: ThemePreference) : suspend (DarkModeTheme) -> Unit {
    override suspend operator fun invoke(darkModeTheme: DarkModeTheme) {
        preference.darkModeTheme = darkModeTheme
    }
}
