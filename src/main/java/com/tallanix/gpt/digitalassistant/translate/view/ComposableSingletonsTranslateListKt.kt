/*
 * Holds two shared composable lambdas for lazy-list items: a square spacer sized from a resource,
 * and an item that renders IntroductionText.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

object `ComposableSingletons$TranslateListKt` {
  internal val lambda_1: @Composable() LazyItemScope.() -> Unit =
      @Composable { 
          // size sets the width and height to the same dp value, read from the padding integer
          // resource.
          Spacer(modifier = Modifier.size(integerResource(R.integer.padding).dp))
      }
  internal val lambda_2: @Composable() LazyItemScope.() -> Unit =
      @Composable { 
          IntroductionText()
      }
}
