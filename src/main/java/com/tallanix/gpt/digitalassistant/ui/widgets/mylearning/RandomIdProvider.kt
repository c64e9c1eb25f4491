/*
 * Builds a name by appending a random Long, possibly negative, to the given prefix.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.mylearning

import com.tallanix.gpt.digitalassistant.ui.widgets.UniqueIdProvider
import kotlin.random.Random

class RandomIdProvider : UniqueIdProvider {
    private val random = Random

    override fun getId(prefix: String): String = "$prefix${random.nextLong()}"
}
