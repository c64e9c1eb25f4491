/*
 * Holds three shared composable lambdas: a default bottom-sheet drag handle, a close icon with a
 * spoken label, and a row-scoped body that pairs an upload icon with the upload_one_drive text.
 * Each lambda is built once, so recomposition reuses the same instance.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

@OptIn(ExperimentalMaterial3Api::class)
object `ComposableSingletons$ManageTranslateDocumentsKt` {
  internal val lambda_1: @Composable() () -> Unit =
      @Composable { 
          BottomSheetDefaults.DragHandle()
      }
  internal val lambda_2: @Composable() () -> Unit =
      @Composable { 
          // The content description comes from the close string, which gives the icon an
          // accessible label.
          Icon(imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.close))
      }
  internal val lambda_3: @Composable() RowScope.() -> Unit =
      @Composable { 
          // The inner Row adds 16dp above and below and centres the icon and text vertically
          // against each other.
          Row(
            modifier = Modifier.padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
          ) {
            // The 8dp end padding is the only gap before the text. The tint follows the theme's
            // onBackground colour, so it changes with the colour scheme.
            Icon(
              painterResource(R.drawable.ic_upload_file_24),
              contentDescription = "",
              modifier = Modifier.padding(end = 8.dp),
              tint = MaterialTheme.colorScheme.onBackground,
            )
            Text(
              stringResource(R.string.upload_one_drive),
              fontFamily = gskPrecisionFontFamily,
            )
          }
      }
}
