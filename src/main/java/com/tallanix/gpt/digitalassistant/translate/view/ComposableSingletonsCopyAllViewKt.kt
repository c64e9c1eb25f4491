/*
 * Holds one composable lambda, created once and shared by every use, that shows the copy_all
 * string as centred semi-bold text in the app font.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

object `ComposableSingletons$CopyAllViewKt` {
  /**
   * The font size is an integer resource read during composition and turned into sp, so a value of
   * 14 gives 14.sp.
   */
  internal val lambda_1: @Composable() RowScope.() -> Unit =
      @Composable { 
          Text(
            stringResource(R.string.copy_all),
            fontSize = integerResource(R.integer.alert_button_font_size).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center,
          )
      }
}
