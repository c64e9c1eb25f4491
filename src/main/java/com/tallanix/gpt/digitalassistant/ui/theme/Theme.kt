package com.tallanix.gpt.digitalassistant.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import com.tallanix.gpt.digitalassistant.DarkModeTheme
import com.tallanix.gpt.digitalassistant.MainViewModel

/**
 * The app's Material theme. It follows the view model's dark-mode setting (System follows the
 * device) and hands the content the padding of the system bars.
 */
@Composable
fun DigitalAssistantTheme(
    viewModel: MainViewModel,
    content: @Composable (PaddingValues) -> Unit
) {
    val darkModeTheme by viewModel.currentDarkModeTheme.observeAsState(DarkModeTheme.System)
    val darkTheme = when (darkModeTheme) {
        DarkModeTheme.System -> isSystemInDarkTheme()
        DarkModeTheme.Dark -> true
        DarkModeTheme.Light -> false
    }
    MaterialTheme(colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme) {
        Scaffold(containerColor = MaterialTheme.colorScheme.background) { paddingValues ->
            content(paddingValues)
        }
    }
}
