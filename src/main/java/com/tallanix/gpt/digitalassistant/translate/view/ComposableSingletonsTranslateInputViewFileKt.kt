/*
 * Holds one shared composable lambda for lazy-list items that receives an Int and emits no UI.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$TranslateInputViewFileKt` {
  internal val lambda_1: @Composable() LazyItemScope.(it: Int) -> Unit =
      @Composable { it: Int ->
          
      }
}
