/*
 * Defines the preference key under which MudIdManager stores its recent-id history.
 */
@file:JvmName("MudIdManagerKt")

package com.tallanix.gpt.digitalassistant.ui.screens.settings

internal const val RECENT_IMPERSONATIONS = "recent_impersonations"
