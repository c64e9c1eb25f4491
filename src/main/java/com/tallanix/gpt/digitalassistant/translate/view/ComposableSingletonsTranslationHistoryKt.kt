/*
 * Holds two shared composable lambdas for a bottom sheet: the default Material 3 drag handle and a
 * filled close icon. Each is created once in this object and reused across recompositions.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R

@OptIn(ExperimentalMaterial3Api::class)
object `ComposableSingletons$TranslationHistoryKt` {
  internal val lambda_1: @Composable() () -> Unit =
      @Composable { 
          BottomSheetDefaults.DragHandle()
      }
  internal val lambda_2: @Composable() () -> Unit =
      @Composable { 
          // The label comes from the close string, so screen readers can announce the icon.
          Icon(imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.close))
      }
}
