/*
 * Bundles the styled message text, a drawable resource id and a display color for one error.
 */
package com.tallanix.gpt.digitalassistant.network.error

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString

data class CustomError(val message: AnnotatedString, @DrawableRes val icon: Int, val color: Color)
