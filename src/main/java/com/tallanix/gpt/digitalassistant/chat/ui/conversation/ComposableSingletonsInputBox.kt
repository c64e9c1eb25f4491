/*
 * Stores fixed composable lambdas for the input box in a singleton object, so each is built once
 * and the same instance is reused. Three draw nothing; two draw one icon.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R

// Shared composable lambdas used by the input box.
object `ComposableSingletons$InputBoxKt` {

    /**
     * Empty Row-scoped content, which fills a slot but draws nothing.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = { }

    internal val lambda_2: @Composable RowScope.() -> Unit = { }

    internal val lambda_3: @Composable () -> Unit = { }

    /**
     * Collapse icon, labelled from a string resource and tinted with the theme's secondary color.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.arrow_collapse),
            contentDescription = stringResource(R.string.collapse),
            tint = MaterialTheme.colorScheme.secondary)
    }

    /**
     * No tint is passed, so the send icon takes the surrounding content color; the 8dp padding
     * enlarges its laid-out size.
     */
    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_send),
            contentDescription = stringResource(R.string.send),
            modifier = Modifier.padding(8.dp))
    }
}
