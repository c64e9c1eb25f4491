package com.tallanix.gpt.digitalassistant.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R

/** The app's font: one family over the gsk_precision_* fonts, chosen by weight and style. */
val gskPrecisionFontFamily = FontFamily(
    Font(R.font.gsk_precision_thin, FontWeight.Thin),
    Font(R.font.gsk_precision_thin_italic, FontWeight.Thin, FontStyle.Italic),
    Font(R.font.gsk_precision_light, FontWeight.Light),
    Font(R.font.gsk_precision_light_italic, FontWeight.Light, FontStyle.Italic),
    Font(R.font.gsk_precision_regular, FontWeight.Normal),
    Font(R.font.gsk_precision_regular_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.gsk_precision_bold, FontWeight.Bold),
    Font(R.font.gsk_precision_bold_italic, FontWeight.Bold, FontStyle.Italic),
)

/** The same family under the capitalised name some callers use (own JVM name: getters differ only in case). */
@get:JvmName("getCapitalisedGskPrecisionFontFamily")
val GskPrecisionFontFamily get() = gskPrecisionFontFamily

/** Small regular label text (9sp) in the system sans-serif (Noto) font. */
val noto9Regular = TextStyle(
    fontFamily = FontFamily.SansSerif,
    fontWeight = FontWeight.Normal,
    fontSize = 9.sp,
)
