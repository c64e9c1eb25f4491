/*
 * Context helpers: one opens a link through an ACTION_VIEW intent, and the other checks the
 * night-mode bits of the configuration for dark theme.
 */
package com.tallanix.gpt.digitalassistant.utils

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri

fun Context.openLink(link: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
    startActivity(intent)
}

fun Context.isDarkThemeOn(): Boolean {
    return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
