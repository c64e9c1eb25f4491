/*
 * Holds one shared composable lambda that draws the attachment_translater drawable as an icon
 * filling its parent, turned 135 degrees.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.tallanix.gpt.digitalassistant.R

object `ComposableSingletons$IntroductionTextKt` {
  /**
   * The rotation is applied at draw time, clockwise about the centre, and does not change the
   * measured size set by fillMaxSize.
   */
  internal val lambda_1: @Composable() ((text: String) -> Unit) =
      @Composable { text: String ->
          Icon(
            painterResource(R.drawable.attachment_translater),
            contentDescription = "",
            modifier = Modifier
              .fillMaxSize()
              .rotate(135f),
          )
      }
}
