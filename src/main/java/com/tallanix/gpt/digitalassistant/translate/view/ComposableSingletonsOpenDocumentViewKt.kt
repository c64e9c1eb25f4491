/*
 * Holds one shared composable lambda for a row-scoped slot that shows a folder icon beside the
 * open_folder text in the app font. It is built once in this object and reused on every
 * recomposition.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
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

object `ComposableSingletons$OpenDocumentViewKt` {
  internal val lambda_1: @Composable() RowScope.() -> Unit =
      @Composable { 
          // The 16dp vertical padding sets the content's height, and the children are centred
          // horizontally and vertically within the row.
          Row(
            modifier = Modifier.padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
          ) {
            // The icon is tinted with the theme's onBackground colour, and its 8dp end padding is
            // the gap before the label.
            Icon(
              painterResource(R.drawable.baseline_folder_open_24),
              contentDescription = "",
              modifier = Modifier.padding(end = 8.dp),
              tint = MaterialTheme.colorScheme.onBackground,
            )
            Text(
              stringResource(R.string.open_folder),
              fontFamily = gskPrecisionFontFamily,
            )
          }
      }
}
