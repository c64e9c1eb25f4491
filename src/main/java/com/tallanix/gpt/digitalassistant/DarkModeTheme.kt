/*
 * Three theme choices: follow the system, always dark, or always light.
 */
package com.tallanix.gpt.digitalassistant

sealed class DarkModeTheme {
    data object System : DarkModeTheme()
    data object Dark : DarkModeTheme()
    data object Light : DarkModeTheme()
}
