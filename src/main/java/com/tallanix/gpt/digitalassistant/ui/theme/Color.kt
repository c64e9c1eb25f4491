package com.tallanix.gpt.digitalassistant.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

val Orange = Color(0xFFF36633)
val DarkOrange = Color(0xFFA53208)
val LightOrange = Color(0xFFF7855C)

val LightColorScheme = lightColorScheme(
    primary = Orange,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDBCF),
    onPrimaryContainer = Color(0xFF3A0B00),
    secondary = Color(0xFF544F4B),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFF1ECE9),
    onSecondaryContainer = Color(0xFF1D1B1A),
    background = Color.White,
    onBackground = Color(0xFF1D1B1A),
    surface = Color.White,
    onSurface = Color(0xFF1D1B1A),
    surfaceVariant = Color(0xFFF4F1EF),
    onSurfaceVariant = Color(0xFF4F4541),
    outline = Color(0xFFD6D0CC),
    outlineVariant = Color(0xFF8A827D),
    error = Color(0xFFE40030),
)

val DarkColorScheme = darkColorScheme(
    primary = LightOrange,
    onPrimary = Color.Black,
    primaryContainer = DarkOrange,
    onPrimaryContainer = Color(0xFFFFDBCF),
    secondary = Color(0xFFCFC8C3),
    onSecondary = Color(0xFF1D1B1A),
    secondaryContainer = Color(0xFF3A3633),
    onSecondaryContainer = Color(0xFFF1ECE9),
    background = Color(0xFF121110),
    onBackground = Color(0xFFEDE7E3),
    surface = Color(0xFF121110),
    onSurface = Color(0xFFEDE7E3),
    surfaceVariant = Color(0xFF2B2826),
    onSurfaceVariant = Color(0xFFD8C2BB),
    outline = Color(0xFF4A4542),
    outlineVariant = Color(0xFFA39B96),
    error = Color(0xFFFF3C3C),
)

/** True for a scheme with a light background, so the helpers below can tell the two themes apart. */
private fun ColorScheme.isLight() = background.luminance() > 0.5f

/** Icon and label colour of the selected tab in the tab bar. */
fun selectedTabColor(colorScheme: ColorScheme): Color = colorScheme.primary

/** Label colour of the prompt submit button, whose container is the secondary colour. */
fun getContentColorForPrompt(colorScheme: ColorScheme): Color = colorScheme.onSecondary

/** Card colour of the featured news section on the walkthrough. */
fun featuredNewsSectionContainerColor(colorScheme: ColorScheme): Color =
    if (colorScheme.isLight()) colorScheme.background else colorScheme.surfaceVariant
