/*
 * Holds two shared composable lambdas for a bottom sheet: the default drag handle and a
 * column-scoped body that renders TranslateGlossaryInfoContent.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
object `ComposableSingletons$TranslateGlossaryKt` {
  internal val lambda_1: @Composable() () -> Unit =
      @Composable { 
          BottomSheetDefaults.DragHandle()
      }
  internal val lambda_2: @Composable() ColumnScope.() -> Unit =
      @Composable { 
          // It takes no arguments, so everything shown comes from inside
          // TranslateGlossaryInfoContent.
          TranslateGlossaryInfoContent()
      }
}
