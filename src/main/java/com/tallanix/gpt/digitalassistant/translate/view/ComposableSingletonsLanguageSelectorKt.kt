/*
 * Holds six composable lambdas, each created once in this object and reused: a bottom-sheet drag
 * handle, a close icon, reset and done labels, and two uppercase section headers for lazy lists.
 * The two headers share padding, size and weight resources and differ only in their string.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@OptIn(ExperimentalMaterial3Api::class)
object `ComposableSingletons$LanguageSelectorKt` {
  internal val lambda_1: @Composable() () -> Unit =
      @Composable { 
          BottomSheetDefaults.DragHandle()
      }
  internal val lambda_2: @Composable() () -> Unit =
      @Composable { 
          // The content description comes from the close string, so screen readers announce the
          // icon in the device language.
          Icon(imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.close))
      }
  internal val lambda_3: @Composable() RowScope.() -> Unit =
      @Composable { 
          // The reset label uses a fixed 14.sp and bold weight instead of resources, so editing
          // the integer resources does not change it.
          Text(
            stringResource(R.string.title_reset),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Center,
          )
      }
  internal val lambda_4: @Composable() RowScope.() -> Unit =
      @Composable { 
          // The font size is the integer in subtopic_section_font_weight read as sp. No weight is
          // set, so Text takes the weight from the current text style.
          Text(
            stringResource(R.string.done),
            fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
            fontFamily = gskPrecisionFontFamily,
          )
      }
  internal val lambda_5: @Composable() LazyItemScope.() -> Unit =
      @Composable { 
          // uppercase() uses the invariant locale, so the header's casing does not follow the
          // device language. The top padding is an integer resource read as dp.
          Text(
            stringResource(R.string.most_popular).uppercase(),
            modifier = Modifier
              .fillMaxWidth()
              .padding(top = integerResource(R.integer.setting_section_padding_top).dp),
            fontSize = integerResource(R.integer.setting_section_font_weight).sp,
            fontWeight = FontWeight.Light,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Start,
          )
      }
  internal val lambda_6: @Composable() LazyItemScope.() -> Unit =
      @Composable { 
          // This header has the same layout as the one above and only the string differs, so
          // changing one without the other makes the two sections look different.
          Text(
            stringResource(R.string.others).uppercase(),
            modifier = Modifier
              .fillMaxWidth()
              .padding(top = integerResource(R.integer.setting_section_padding_top).dp),
            fontSize = integerResource(R.integer.setting_section_font_weight).sp,
            fontWeight = FontWeight.Light,
            fontFamily = gskPrecisionFontFamily,
            textAlign = TextAlign.Start,
          )
      }
}
